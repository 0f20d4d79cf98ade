/*
 * Holds four tappable cells in a horizontal row: home, company, a common-address count and a
 * drag-map entry. The constructor inflates the layout into this view and caches the child views.
 * The setters store each value and redraw its text, showing a prompt resource when there is no
 * value. Click listeners and visibility are passed on to the container layouts. Home and company
 * survive instance-state save and restore through SavedState, which feeds them back through the
 * same setters.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

public class CommonAddressViewV6 extends LinearLayout {

    private ViewGroup homeLayout;
    private ViewGroup companyLayout;
    private ViewGroup commonAddressLayout;
    private ViewGroup dragMapLayout;
    private TextView homeContent;
    private TextView companyContent;
    private TextView commonAddressContent;
    private TextView homeTitle;
    private TextView companyTitle;

    /**
     * These keep the last values passed to the setters even when the matching text view is
     * missing, so the getters and saved state don't depend on the layout.
     */
    private RpcCommonPoi homeAddress;
    private RpcCommonPoi companyAddress;
    private ArrayList<RpcPoi> commonAddresses;

    public CommonAddressViewV6(Context context) {
        this(context, null);
    }

    public CommonAddressViewV6(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view makes the layout's children direct children. Each lookup below
        // relies on an id in that layout, and a missing id leaves the field null, which every
        // setter tolerates.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_common_address_view_v6, this);
        setOrientation(LinearLayout.HORIZONTAL);
        homeLayout = (ViewGroup) findViewById(R.id.layout_home);
        homeContent = (TextView) findViewById(R.id.text_home_content);
        homeTitle = (TextView) findViewById(R.id.text_home_title);
        companyLayout = (ViewGroup) findViewById(R.id.layout_company);
        companyContent = (TextView) findViewById(R.id.text_company_content);
        companyTitle = (TextView) findViewById(R.id.text_company_title);
        commonAddressLayout = (ViewGroup) findViewById(R.id.layout_common_address);
        commonAddressContent = (TextView) findViewById(R.id.text_common_address_content);
        dragMapLayout = (ViewGroup) findViewById(R.id.layout_drag_map);
    }

    /**
     * Stores the value first, then shows its display name. Null shows the set-home prompt instead.
     * Restore also comes through here.
     */
    public void setHome(RpcCommonPoi home) {
        homeAddress = home;
        if (homeContent != null) {
            if (home != null) {
                homeContent.setText(home.displayName);
            } else {
                homeContent.setText(R.string.poi_one_address_set_home);
            }
        }
    }

    public void setCompany(RpcCommonPoi company) {
        companyAddress = company;
        if (companyContent != null) {
            if (company != null) {
                companyContent.setText(company.displayName);
            } else {
                companyContent.setText(R.string.poi_one_address_set_company);
            }
        }
    }


    /**
     * A non-empty list shows its size followed by a fixed suffix, so three entries give "3" plus
     * the suffix. Null or empty shows the prompt resource. The list is kept here but never written
     * to saved state.
     */
    public void setCommonAddress(ArrayList<RpcPoi> rpcPoiArrayList) {
        commonAddresses = rpcPoiArrayList;
        if (commonAddressContent != null) {
            if (commonAddresses != null && commonAddresses.size() > 0) {
                int size = commonAddresses.size();
                commonAddressContent.setText(size + "个常用地址");
            } else {
                commonAddressContent.setText(R.string.poi_one_address_set_common_address);
            }
        }
    }


    public RpcCommonPoi getHomeAddress() {
        return homeAddress;
    }

    public RpcCommonPoi getCompanyAddress() {
        return companyAddress;
    }

    /**
     * Listeners go on the container layouts rather than the text views, so the whole cell is the
     * tap target. A null listener is passed through unchanged.
     */
    public void setHomeClickListener(OnClickListener listener) {
        if (homeLayout != null) {
            homeLayout.setOnClickListener(listener);
        }
    }

    public void setCompanyClickListener(OnClickListener listener) {
        if (companyLayout != null) {
            companyLayout.setOnClickListener(listener);
        }
    }

    public void setCommonAddressClickListener(OnClickListener listener) {
        if (commonAddressLayout != null) {
            commonAddressLayout.setOnClickListener(listener);
        }
    }

    /**
     * Takes View visibility constants such as VISIBLE or GONE.
     */
    public void setCommonAddressVisibility(int visibility) {
        if (commonAddressLayout != null) {
            commonAddressLayout.setVisibility(visibility);
        }
    }

    public void setDragMapClickListener(OnClickListener listener) {
        if (dragMapLayout != null) {
            dragMapLayout.setOnClickListener(listener);
        }
    }

    public void setDragMapVisibility(int visibility) {
        if (dragMapLayout != null) {
            dragMapLayout.setVisibility(visibility);
        }
    }

    /**
     * Exposes the container itself so callers can change it beyond the click and visibility
     * setters.
     */
    public ViewGroup getDragMapLayout() {
        return dragMapLayout;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only home and company are written. Android saves view state only when this view has an
        // id, so without one nothing comes back.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.home = homeAddress;
        state.company = companyAddress;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States this class did not create go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        // The parent state is restored first. Both setters then redraw the texts from the restored
        // values, including the prompts when a value was null.
        super.onRestoreInstanceState(savedState.getSuperState());
        setHome(savedState.home);
        setCompany(savedState.company);
    }

    /**
     * The parent state goes first in the parcel, then home and company as Serializable objects.
     * Both must be serializable, and the reads in the parcel constructor must follow the same
     * order.
     */
    public static class SavedState extends BaseSavedState {
        RpcCommonPoi home;
        RpcCommonPoi company;

        SavedState(Parcelable superState) {
            super(superState);
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(home);
            out.writeSerializable(company);
        }

        private SavedState(Parcel in) {
            super(in);
            home = (RpcCommonPoi) in.readSerializable();
            company = (RpcCommonPoi) in.readSerializable();
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            // Android calls these two through CREATOR, and they only forward to the helpers below.
            public SavedState createFromParcel(Parcel in) {
                return createSavedState(in);
            }

            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
