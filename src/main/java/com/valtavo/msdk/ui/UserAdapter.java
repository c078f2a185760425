/*
 * Backs the login screen's list of saved user accounts, showing each username in a row with a
 * delete button. The list is read once from ParamUtil at construction, and each row caches its
 * views in a holder stored in the view's tag, so recycled rows skip the lookups. Pressing delete
 * opens a confirmation dialog. Confirming removes the entry from the shared list, saves the list
 * back through ParamUtil, refreshes the rows, tells LoginActivity which username was removed, and
 * hides the list once it is empty.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * Typed as LoginActivity rather than a plain Context because confirming a deletion calls its
     * deleteUser and hideUserListView.
     */
    private LoginActivity mContext;
    /**
     * getCount, getItem and the delete handler all use this one list, so a removal here is what
     * the rows show after notifyDataSetChanged.
     */
    private List<UserModel> mUsers;
    private LayoutInflater layoutInflater;

    public UserAdapter(LoginActivity context) {
        mContext = context;
        mUsers = ParamUtil.getUserModelList();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the index, so ids of later rows shift down by one after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserListHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView =
                layoutInflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_user_listitem"), null);
            holder = new UserListHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (UserListHolder) convertView.getTag();
        }
        // recycled views must delete the row they currently show
        holder.mPosition = position;

        UserModel ue = mUsers.get(position);
        holder.mXpTv_userlist_name.setText(ue.getUsername());

        return convertView;
    }

    /**
     * Holds one row's views and the index the row currently shows. The click listener is attached
     * once, when the row is first inflated, and reads mPosition only at click time.
     */
    public class UserListHolder {
        public TextView mXpTv_userlist_name;
        public ImageButton mXpIb_userlist_del;
        private int mPosition;

        public UserListHolder(View view, int position) {
            mPosition = position;
            mXpTv_userlist_name = view
                .findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_userlist_name"));
            mXpIb_userlist_del = view
                .findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_userlist_del"));
            mXpIb_userlist_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XiPuDialog.Builder bulider = new XiPuDialog.Builder(mContext);
                    bulider.setMessage(SOCommonUtil.S(mContext, "xp_is_delete"))
                        .setConfirm(SOCommonUtil.S(mContext, "xp_delete"))
                        .setCancel(SOCommonUtil.S(mContext, "xp_cancel"));
                    bulider.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by the index that the latest getView set. For example, a row
                            // built for position 0 and later reused for position 3 holds mPosition
                            // 3, so confirming removes entry 3.
                            mUsers.remove(mPosition);
                            // Persists the shortened list before the rows refresh and the activity
                            // is told.
                            ParamUtil.setUserModelList(mContext, mUsers);
                            notifyDataSetChanged();
                            // The username is taken from the row's TextView because the model
                            // entry has already been removed from mUsers.
                            mContext.deleteUser(mXpTv_userlist_name.getText().toString());
                            if (mUsers.isEmpty()) {
                                mContext.hideUserListView();
                            }
                            dialog.dismiss();
                        }
                    });
                    bulider.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    bulider.create().show();
                }
            });
        }
    }
}
