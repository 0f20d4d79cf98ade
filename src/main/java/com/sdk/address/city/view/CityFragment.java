/*
 * Lists city names to pick from: a ListView over an ArrayAdapter of names, with a parallel list of
 * the city objects being shown. Each refresh builds the source list (the caller's cities, or else
 * the current city followed by the bundled list), keeps the entries whose name contains the query,
 * and refills the adapter. The setters for the cities, the current city and the query each trigger
 * a refresh. The other setters only store their value.
 */
package com.sdk.address.city.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sdk.address.R;
import com.sdk.address.city.store.CityTypeRegistry;
import com.sdk.poibase.model.city.RpcCity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The city list of the address pages: the cities the caller hands in (the product's cities),
 * else the current city and the cities the SDK ships (res/raw/poi_city_list.json), filtered by
 * the text typed in the city box. A tap hands the city to the listener.
 */
public class CityFragment extends Fragment {

    public interface CitySelectedListener {
        void onCitySelected(RpcCity city);
    }

    private CitySelectedListener citySelectedListener;
    private ArrayList<RpcCity> cities;
    private RpcCity city;
    private int productId;
    private boolean firstClassCity;
    private boolean gatherHotCity;
    private boolean showCityIndexControlView = true;
    private boolean needEnableClickCityTopTab;
    /**
     * Kept in the same order as the adapter's rows, so a tapped position indexes straight into it.
     */
    private final ArrayList<RpcCity> shown = new ArrayList<RpcCity>();
    private ArrayAdapter<String> adapter;
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // Holds names only; the city objects stay in shown.
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (citySelectedListener != null) {
                    citySelectedListener.onCitySelected(shown.get(position));
                }
            }
        });
        // Cities set before the view existed were filtered with no adapter, so this first refresh
        // fills the list.
        refresh();
        return listView;
    }

    public void filterView(int addressType, String filter) {
        CityTypeRegistry.setAddressType(addressType);
        // Null becomes empty, which shows every city. Surrounding spaces are dropped.
        query = filter == null ? "" : filter.trim();
        refresh();
    }

    private void refresh() {
        shown.clear();
        ArrayList<RpcCity> source = new ArrayList<RpcCity>();
        // A non-empty caller list replaces the bundled list entirely; an empty or null list falls
        // back to the bundled one.
        if (cities != null && !cities.isEmpty()) {
            source.addAll(cities);
        } else {
            if (city != null) {
                source.add(city);
            }
            for (RpcCity c : shippedCities()) {
                // Skips the bundled entry with the current city's id so that city is not listed
                // twice. With current city 1 and bundled cities 1, 2 and 3, the list is the
                // current city, then 2, then 3.
                if (city == null || c.cityId != city.cityId) {
                    source.add(c);
                }
            }
        }
        for (RpcCity c : source) {
            // A case-sensitive substring match. Cities with a null name are never shown, even with
            // an empty query.
            if (c != null && c.name != null && (TextUtils.isEmpty(query) || c.name.contains(query))) {
                shown.add(c);
            }
        }
        // Before onCreateView there is no adapter, and only shown is rebuilt.
        if (adapter != null) {
            adapter.clear();
            for (RpcCity c : shown) {
                adapter.add(c.name);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, so the bundled list is parsed once per process and shared by all instances.
     */
    private static ArrayList<RpcCity> shipped;

    /**
     * The shipped city list, read once; empty while the fragment has no context yet.
     */
    private ArrayList<RpcCity> shippedCities() {
        if (shipped == null && getContext() != null) {
            try (Reader reader = new InputStreamReader(
                    getContext().getResources().openRawResource(R.raw.poi_city_list), StandardCharsets.UTF_8)) {
                RpcCity[] list = new Gson().fromJson(reader, RpcCity[].class);
                shipped = new ArrayList<RpcCity>(Arrays.asList(list));
            } catch (IOException e) {
                // A read failure caches an empty list, so the read is not retried.
                shipped = new ArrayList<RpcCity>();
            }
        }
        // With no context yet, nothing is cached and an empty list is returned, so a later call
        // still reads the file.
        return shipped == null ? new ArrayList<RpcCity>() : shipped;
    }

    public void setCitySelectedListener(CitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    public void setCities(ArrayList<RpcCity> cities) {
        // The list is kept by reference; later changes to it show up on the next refresh.
        this.cities = cities;
        refresh();
    }

    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    public void setCity(RpcCity city) {
        this.city = city;
        refresh();
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setFirstClassCity(boolean firstClassCity) {
        this.firstClassCity = firstClassCity;
    }

    public void setGatherHotCity(boolean gatherHotCity) {
        this.gatherHotCity = gatherHotCity;
    }

    public void setShowCityIndexControlView(boolean show) {
        this.showCityIndexControlView = show;
    }

    public void setNeedEnableClickCityTopTab(boolean enable) {
        this.needEnableClickCityTopTab = enable;
    }

    public void setNeedDisplayCityTopTab(boolean display) {
        this.needEnableClickCityTopTab = display;
    }
}
