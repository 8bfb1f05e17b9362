/*
 * Lists delivery addresses in one of two display modes, decrypting each address and phone number
 * with CipherUtils before showing them. In delete mode each row shows a delete button. Tapping it
 * sends a delete request carrying that row's id with the stored guid and uid, and the row's holder
 * receives the answer as its HttpCallback. In select mode only the row at selectedPosition shows a
 * check mark. setSelect and setMode change that state and redraw the list. The constructor keeps a
 * reference to the given list, so a successful delete also shrinks the caller's list.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.utils.CipherUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.PreferenceUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货地址适配器
 */
public class AddressAdapter extends BaseAdapter {
    /**
     * DELETE and SELECT are the mode values passed to setMode; mode starts as 2, so select mode is
     * the default.
     */
    public final int DELETE = 1;
    public final int SELECT = 2;
    /**
     * Index into mData; starts at 0 and is set back to 0 whenever a delete request is started.
     */
    public int selectedPosition = 0;
    private LayoutInflater mInflater;
    private ArrayList<AddressInfo.DataBean> mData;
    private Context mContext;
    private int mode = 2;

    public AddressAdapter(Context mContext, ArrayList<AddressInfo.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_Address holder = null;
        AddressInfo.DataBean data = mData.get(position);
        // Only a freshly inflated row is injected; a recycled row gets its holder back from the
        // view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_address, null);
            holder = new ViewHolder_Address();
            //由insectView找到架包里注解的控件
            x.view().inject(holder, convertView);
            //存储view
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_Address) convertView.getTag();
        }
        // Both fields default to empty text. If decrypting the address throws, the phone is not
        // attempted and both rows are blank. If only the phone fails, the address still shows.
        String address = "";
        String phoneNum = "";
        try {
            address = CipherUtils.decrypt(data.getAddress(), "12345678");
            phoneNum = CipherUtils.decrypt(data.getPhoneNum(), "12345678");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every mode except SELECT shows the delete button. In select mode only the row at
        // selectedPosition shows the check mark.
        if (mode != SELECT) {
            holder.btn_delete.setVisibility(View.VISIBLE);
            // The check mark is made INVISIBLE and keeps its space, while in select mode the
            // delete button is GONE and takes none.
            holder.btn_select.setVisibility(View.INVISIBLE);
        } else {
            holder.btn_delete.setVisibility(View.GONE);
            if (selectedPosition == position) {
                holder.btn_select.setVisibility(View.VISIBLE);
            } else {
                holder.btn_select.setVisibility(View.INVISIBLE);
            }
        }
        holder.tv_address.setText(address);
        holder.tv_phone.setText(phoneNum);
        holder.tv_name.setText(data.getName());
        // The button carries this row's bean so onClick can tell which address to delete;
        // rebinding a recycled row replaces the tag.
        holder.btn_delete.setTag(data);
        return convertView;
    }

    /**
     * This switches the display mode (DELETE or SELECT), not the list contents.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setSelect(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * One holder exists per inflated row view and is reused as that view shows other positions. It
     * also serves as the callback for the delete request started from its button.
     */
    class ViewHolder_Address implements HttpCallback {
        @ViewInject(R.id.tv_address)
        TextView tv_address;
        @ViewInject(R.id.tv_phone)
        TextView tv_phone;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.btn_delete)
        ImageButton btn_delete;
        @ViewInject(R.id.btn_select)
        ImageView btn_select;
        // the address whose delete request is pending
        AddressInfo.DataBean deleting;


        @Event(R.id.btn_delete)
        private void onClick(View v) {
            AddressInfo.DataBean data = (AddressInfo.DataBean) v.getTag();
            int id = v.getId();
            switch (id) {
                case R.id.btn_delete:
                    // The row leaves mData only once the server has deleted it; failure only
                    // shows a toast.
                    selectedPosition = 0;
                    deleting = data;
                    RequestParams params;
                    params = new RequestParams("https://newapi.example/api/usersService.aspx");
                    params.addBodyParameter("action", "deliverydel");
                    params.addBodyParameter("guid", PreferenceUtils.getInstance(mContext).getString("guid", ""));
                    params.addBodyParameter("uid", PreferenceUtils.getInstance(mContext).getString("uid", ""));
                    params.addBodyParameter("id", data.getId() + "");
                    LogUtils.log("****params**" + params);
                    HttpRequestClient client = new HttpRequestClient(mContext);
                    // The server's answer comes back to this holder's onSuccess or onFailure under
                    // the tag "list_address".
                    client.requestAddToCartWithMessage(HttpMethod.GET, this, "list_address", params);
                    break;
            }
        }

        @Override
        public void onSuccess(String tag, Object data) {
            ToastUtils.showToast(mContext, "删除成功！");
            // Removes the bean saved when the button was tapped, matched with equals, then
            // redraws; mData is the caller's list as well.
            mData.remove(deleting);
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(String tag, Object error) {
            ToastUtils.showToast(mContext, "删除失败！");
        }
    }
}
