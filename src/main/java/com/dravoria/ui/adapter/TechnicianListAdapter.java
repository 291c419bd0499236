/*
 * Lists technicians from a list of untyped maps, building a Technician from a position's map each
 * time one is needed, and reports row clicks to a listener until release() clears it.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoria.R;
import com.dravoria.entity.Technician;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TechnicianListAdapter extends BaseAdapter {
    /**
     * getItem reads id (converted through its text into a long), completeName, and the Boolean
     * flags isPinSixDigit and isPinFourDigit from each map.
     */
    private ArrayList<LinkedHashMap<String, Object>> technicians;
    private final LayoutInflater layoutInflater;
    private TechnicianItemClickListener technicianItemClickListener;

    public TechnicianListAdapter(Context context, ArrayList<LinkedHashMap<String, Object>> technicians, TechnicianItemClickListener technicianItemClickListener) {
        this.layoutInflater = LayoutInflater.from(context);
        this.technicians = technicians;
        this.technicianItemClickListener = technicianItemClickListener;
    }

    /**
     * Row clicks after this call are ignored, because the click lambda checks for a null listener.
     */
    public void release() {
        this.technicianItemClickListener = null;
    }

    @Override
    public int getCount() {
        if (technicians != null) {
            return technicians.size();
        }
        return 0;
    }

    @Override
    public Technician getItem(int position) {
        if (this.technicians != null && this.technicians.get(position) != null) {
            LinkedHashMap<String, Object> data = this.technicians.get(position);
            Technician technician = new Technician();
            // Going through toString lets a numeric value and its text form both work, for example
            // both 42 and "42" give 42.
            technician.setId(Long.valueOf(data.get("id").toString()));
            technician.setCompleteName(data.get("completeName").toString());
            technician.setPinSixDigit(((Boolean) data.get("isPinSixDigit")));
            technician.setPinFourDigit(((Boolean) data.get("isPinFourDigit")));
            return technician;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        Technician technician = getItem(position);
        return technician.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.technician_row_view, parent, false);
            holder = new ViewHolder();
            holder.technicianName = convertView.findViewById(R.id.technicianName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Technician technician = getItem(position);

        holder.technicianName.setText(technician.getCompleteName());

        // The listener receives the Technician built during this bind.
        convertView.setOnClickListener(v -> {
            if (technicianItemClickListener != null) {
                technicianItemClickListener.onItemClick(technician);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView technicianName;
    }

    public interface TechnicianItemClickListener {
        void onItemClick(Technician technician);
    }
}
