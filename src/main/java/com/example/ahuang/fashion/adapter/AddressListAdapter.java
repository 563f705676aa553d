/*
 * Shows a list of delivery addresses in a RecyclerView. Each row shows the consignee, phone and
 * full address, a label when the address is marked default, and a highlight background when its id
 * matches the default id given to the constructor. Taps and long presses on a row's listen area go
 * to an AddressActionListener. The edit area opens AddAddressActivity with the address fields as
 * extras. The adapter keeps the caller's list itself rather than a copy, so the add, set and clear
 * methods act on that shared list and then refresh every row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.AddAddressActivity;
import com.example.ahuang.fashion.bean.MyAddressBean;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MyAddressBean.DataBean> addressList;

    private AddressActionListener listener;

    /**
     * Compared as a string with each row's id; when null or empty the highlight step is skipped
     * entirely.
     */
    private String defaultAddressId;

    /**
     * Receives taps and long presses on a row's listen area, with the row's layout position at the
     * moment of the gesture.
     */
    public interface AddressActionListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        bindAddress(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    /**
     * The inflater is created only when context is non-null, and createAddressViewHolder relies on
     * it.
     */
    public AddressListAdapter(Context context, List<MyAddressBean.DataBean> addressList, String defaltId){
        this.context = context;
        this.addressList = addressList;
        defaultAddressId = defaltId;

        if (this.context != null){
            inflater = LayoutInflater.from(this.context);
        }
    }

    public AddressListAdapter(Context context, List<MyAddressBean.DataBean> addressList){
        this.context = context;
        this.addressList = addressList;

        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Appends to the list the adapter already holds, which is the caller's own list, so that list
     * must be non-null and mutable.
     */
    public void addAddresses(List<MyAddressBean.DataBean> addresses){
        addressList.addAll(addresses);
        notifyDataSetChanged();
    }

    /**
     * Takes the caller's list by reference; later addAddresses or clearAddresses calls change that
     * same list.
     */
    public void setAddresses(List<MyAddressBean.DataBean> addresses){
        addressList = addresses;
        notifyDataSetChanged();
    }

    public void clearAddresses(){
        addressList.clear();
        notifyDataSetChanged();
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewtype){

        // The parent supplies layout params, but the view is not attached here because
        // RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.item_address_list_layout, parent, false);
        AddressViewHolder addressViewHolder = new AddressViewHolder(view);

        addressViewHolder.listenArea = (RelativeLayout) view.findViewById(R.id.rl_listen);
        addressViewHolder.defaultBackground = (RelativeLayout) view.findViewById(R.id.rl_default_back);
        addressViewHolder.nameText = (TextView) view.findViewById(R.id.name);
        addressViewHolder.phoneText = (TextView) view.findViewById(R.id.phone_number);
        addressViewHolder.defaultLabel = (TextView) view.findViewById(R.id.default_address);
        addressViewHolder.addressText = (TextView) view.findViewById(R.id.address);
        addressViewHolder.editLayout = (LinearLayout) view.findViewById(R.id.rl_edit);

        return  addressViewHolder;

    }

    public void bindAddress(final AddressViewHolder holder, int position){

        final MyAddressBean.DataBean dataBean = addressList.get(position);

        if (dataBean.isIsDefault()){
            holder.defaultLabel.setVisibility(View.VISIBLE);
        }else {
            holder.defaultLabel.setVisibility(View.GONE);
        }

        // The numeric id becomes a string so it can be matched against defaultAddressId; for
        // example, id 42 becomes "42".
        String id = "" + dataBean.getId();
        // When there is no default id, defaultBackground keeps whatever visibility the layout or
        // an earlier bind of this recycled view left.
        if (!TextUtils.isEmpty(defaultAddressId)){
            if (defaultAddressId.equals(id)){
                holder.defaultBackground.setVisibility(View.VISIBLE);
            }else {
                holder.defaultBackground.setVisibility(View.GONE);
            }
        }

        String name = dataBean.getConsignee();
        holder.nameText.setText(name);

        String phone = dataBean.getPhone();
        holder.phoneText.setText(phone);

        String address = dataBean.getFullName();
        holder.addressText.setText(address);

        // Row click handlers are attached only if a listener exists at bind time, so setListener
        // should be called before rows are bound.
        if (listener != null){
            holder.listenArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it follows later inserts and removals.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });

            holder.listenArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // Consumed, so lifting the finger after the long press delivers no click.
                    return true;
                }
            });

            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // Set after the block above, so this is the handler editLayout keeps whether or not a
        // listener exists.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                // Ids are sent as strings, and "from" set to "edit" tells the opened activity
                // which mode it is in.
                intent.putExtra("id", "" + dataBean.getId());
                intent.putExtra("area_id", "" + dataBean.getAreaId());
                intent.putExtra("name", dataBean.getConsignee());
                intent.putExtra("phone", dataBean.getPhone());
                intent.putExtra("zipcode", dataBean.getZipCode());
                intent.putExtra("area", dataBean.getAreaName());
                intent.putExtra("address", dataBean.getAddress());
                intent.putExtra("default", dataBean.isIsDefault());
                intent.putExtra("from", "edit");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // addressList must be non-null here; no null check is made.
        return addressList.size();
    }

    public MyAddressBean.DataBean getAddress(int position){
        return addressList.get(position);
    }

    public void setListener(AddressActionListener listener){
        this.listener = listener;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout listenArea;
        RelativeLayout defaultBackground;
        TextView nameText;
        TextView phoneText;
        TextView defaultLabel;
        TextView addressText;

        LinearLayout editLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
