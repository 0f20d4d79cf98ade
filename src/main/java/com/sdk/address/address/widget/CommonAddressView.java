/*
 * A horizontal row of shortcut entries for home, company, common addresses and a drag-map action,
 * bound to views from an inflated layout. Each setter stores its data and then updates the label.
 * A null home or company, or an empty common-address list, shows a prompt string resource instead.
 * Taps and visibility are handed to the caller. Home and company survive instance-state save and
 * restore through SavedState, which serializes both and reapplies them through the same setters.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

public class CommonAddressView extends LinearLayout {
    private ViewGroup homeLayout;
    /**
     * Null means no home is set. getHomeAddress returns this exact reference.
     */
    private RpcCommonPoi homeAddress;
    private ViewGroup companyLayout;
    private RpcCommonPoi companyAddress;
    private ViewGroup commonAddressLayout;
    private TextView homeText;
    private TextView companyTitle;
    private TextView companyText;
    private TextView homeTitle;
    private ViewGroup dragMapLayout;
    private TextView commonAddressText;
    /**
     * Only the list's size is displayed. The list is not part of the saved instance state.
     */
    private ArrayList<RpcPoi> commonAddresses;

    public CommonAddressView(Context context) {
        this(context, null);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_common_address_view, this);
        // Orientation is set after inflation, so the inflated children are laid out left to right.
        setOrientation(LinearLayout.HORIZONTAL);

        homeLayout = (ViewGroup) findViewById(R.id.layout_home);
        homeText = (TextView) findViewById(R.id.text_home_content);
        homeTitle = (TextView) findViewById(R.id.text_home_title);

        companyLayout = (ViewGroup) findViewById(R.id.layout_company);
        companyText = (TextView) findViewById(R.id.text_company_content);
        companyTitle = (TextView) findViewById(R.id.text_company_title);

        commonAddressLayout = (ViewGroup) findViewById(R.id.layout_common_address);
        commonAddressText = (TextView) findViewById(R.id.text_common_address_content);

        dragMapLayout = (ViewGroup) findViewById(R.id.layout_drag_map);
    }

    /**
     * The address is stored before the view check, so getHomeAddress reflects it even if the label
     * view is missing.
     */
    public void setHome(RpcCommonPoi address) {
        homeAddress = address;
        if (homeText != null) {
            if (address != null) {
                homeText.setText(address.displayName);
            } else {
                homeText.setText(R.string.poi_one_address_set_home);
            }
        }
    }

    /**
     * Behaves like setHome for the company entry: the value is stored first, then the label shows
     * displayName or the prompt resource.
     */
    public void setCompany(RpcCommonPoi address) {
        companyAddress = address;
        if (companyText != null) {
            if (address != null) {
                companyText.setText(address.displayName);
            } else {
                companyText.setText(R.string.poi_one_address_set_company);
            }
        }
    }

    /**
     * A list of three shows "3个常用地址". Null or empty shows the prompt resource instead.
     */
    public void setCommonAddress(ArrayList<RpcPoi> commonAddresses) {
        this.commonAddresses = commonAddresses;
        if (commonAddressText != null) {
            if (commonAddresses != null && commonAddresses.size() > 0) {
                int size = commonAddresses.size();
                commonAddressText.setText(size + "个常用地址");
            } else {
                commonAddressText.setText(R.string.poi_one_address_set_common_address);
            }
        }
    }

    public RpcCommonPoi getHomeAddress() {
        return homeAddress;
    }

    public RpcCommonPoi getCompanyAddress() {
        return companyAddress;
    }

    public void setHomeClickListener(OnClickListener onClickListener) {
        if (homeLayout != null) {
            homeLayout.setOnClickListener(onClickListener);
        }
    }

    public void setCompanyClickListener(OnClickListener onClickListener) {
        if (companyLayout != null) {
            companyLayout.setOnClickListener(onClickListener);
        }
    }

    public void setCommonAddressClickListener(OnClickListener onClickListener) {
        if (commonAddressLayout != null) {
            commonAddressLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setCommonAddressVisibility(int visibility) {
        if (commonAddressLayout != null) {
            commonAddressLayout.setVisibility(visibility);
        }
    }

    public void setDragMapClickListener(OnClickListener onClickListener) {
        if (dragMapLayout != null) {
            dragMapLayout.setOnClickListener(onClickListener);
        }
    }

    public void setDragMapVisibility(int visibility) {
        if (dragMapLayout != null) {
            dragMapLayout.setVisibility(visibility);
        }
    }

    public ViewGroup getDragMapLayout() {
        return dragMapLayout;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The framework saves this state only if the view has an id. The superclass state is
        // wrapped so it can be handed back on restore.
        Parcelable superParcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superParcelable);
        savedState.homeAddress = homeAddress;
        savedState.companyAddress = companyAddress;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState is passed through unchanged. A SavedState must be
        // unwrapped first, because the superclass expects its own state.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            // Restores through the setters, so both the fields and the labels are refreshed.
            setHome(savedState.homeAddress);
            setCompany(savedState.companyAddress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public static class SavedState extends BaseSavedState {
        RpcCommonPoi homeAddress;
        RpcCommonPoi companyAddress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order of home then company must match the read order in the Parcel
            // constructor. RpcCommonPoi must be Serializable for these calls to succeed.
            out.writeSerializable(homeAddress);
            out.writeSerializable(companyAddress);
        }

        /**
         * Android's Parcelable contract requires this static CREATOR to rebuild instances from a
         * Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            // A null written on save reads back as null, which the setters then show as the prompt
            // text.
            homeAddress = (RpcCommonPoi) in.readSerializable();
            companyAddress = (RpcCommonPoi) in.readSerializable();
        }
    }
}
