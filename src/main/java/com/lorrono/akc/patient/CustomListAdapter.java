package com.lorrono.akc.patient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrono.akc.R;
import com.lorrono.akc.utils.DataList;

import java.util.ArrayList;

/**
 * Lists DataList entries with each row's patient name and PID, using the mrno_listitem layout for
 * both the adapter and its rows.
 */
class CustomListAdapter extends ArrayAdapter<DataList> {
    View rowView;
    private final Context context;
    TextView txtname,txtpid;
    ArrayList<DataList> modelList;
    public  CustomListAdapter(Context context, ArrayList<DataList> list) {
        super(context, R.layout.mrno_listitem,list);
        this.context = context;
        this.modelList = list;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.mrno_listitem, parent, false);
        txtpid=(TextView)rowView.findViewById(R.id.textViewpid);
        txtname = (TextView) rowView.findViewById(R.id.textViewName);
        txtname.setText(""+modelList.get(position).getLogin_patient_name());
        txtpid.setText(""+modelList.get(position).getLogin_PID());
        return rowView;
    }
}
