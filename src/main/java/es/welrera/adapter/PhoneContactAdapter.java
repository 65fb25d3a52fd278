/*
 * Binds a list of phone contact records to spinner or list rows. The closed view and the drop-down
 * view both go through one row builder, which inflates the layout, fills in the name and number
 * text, and loads the contact photo with Glide when a path exists.
 */
package es.welrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvelor.onlinestore.R;

import es.welrera.data.vos.PhoneContactVO;

import java.util.List;

public class PhoneContactAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final List<PhoneContactVO> items;
    private int size=0;

    /**
     * Passes the contact list to ArrayAdapter so its count matches items, letting each position
     * index straight into items.
     */
    public PhoneContactAdapter(Context context, int resource, List objects) {
         super(context, resource, 0, objects);
        mContext=context;
        mInflater=LayoutInflater.from(context);
        mResource=resource;
        items=objects;
        size=items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       return createItemView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position,convertView,parent);
    }

    private View createItemView(int position, View convertView,ViewGroup parent) {
        final View view=mInflater.inflate(mResource,parent,false);
        TextView textView=view.findViewById(R.id.tv_contact_name);
        TextView number=view.findViewById(R.id.tv_phone_contact_dial_no);
        ImageView ivIcon=view.findViewById(R.id.iv_contact_photo);
        view.findViewById(R.id.divider);
        PhoneContactVO data=items.get(position);
        textView.setText(data.getName());
        number.setText(data.getPhoneNumber());
        // With no image path, the layout's own icon stays; placeholder and error both show the
        // default person icon while loading or on failure.
        if(data.getImagePath()!=null)Glide.with(mContext).load(data.getImagePath()).placeholder(es.welrera.R.drawable.ic_contact_person).error(es.welrera.R.drawable.ic_contact_person).into(ivIcon);

        return view;
    }
}
