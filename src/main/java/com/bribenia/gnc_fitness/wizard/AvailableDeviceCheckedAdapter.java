package com.bribenia.gnc_fitness.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.activity.wizard.ConnectDevicesActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.ConnectDevicesActivity.AvailableDevice;

import java.util.List;

/**
 * One check box per found device; checking or unchecking one is reported to the owner screen.
 * The resource argument is not used; rows come from R.layout.available_device_item.
 */
public class AvailableDeviceCheckedAdapter extends ArrayAdapter<AvailableDevice>
{
    private final ConnectDevicesActivity owner;

    public AvailableDeviceCheckedAdapter(Context context, int resource, List<AvailableDevice> devices,
                                         ConnectDevicesActivity owner)
    {
        super(context, resource, devices);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(R.layout.available_device_item, parent, false);

        final AvailableDevice device = getItem(position);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.deviceCheckBox);
        // A recycled row still carries the previous device's listener; drop it before showing
        // this device's state so the old device is not unchecked.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(device.getName());
        checkBox.setChecked(device.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                owner.setDeviceChecked(device, isChecked);
            }
        });
        ((TextView) row.findViewById(R.id.deviceAddress)).setText(device.getAddress());
        return row;
    }
}
