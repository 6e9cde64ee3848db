/*
 * Binds GamingUserProfile items to "userlist" rows that show the full name and a fixed user icon.
 * A tap passes the row position and the current list to a clickUserList callback. filterList swaps
 * in a new list, so positions refer to whichever list is shown at the time.
 */
package lorrotec.connect.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lorrotec.connect.R;
import lorrotec.connect.callbacks.clickUserList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {
    List<GamingUserProfile> gamingUserProfileList;
    Context context;
    clickUserList clickUserList;


    public UserListAdapter(Context context, List<GamingUserProfile> gamingUserProfileList, clickUserList clickUserList) {
        this.context=context;
        // The list is held by reference, so changes made by the owner appear after
        // notifyDataSetChanged.
        this.gamingUserProfileList=gamingUserProfileList;
        this.clickUserList=clickUserList;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.userlist, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GamingUserProfile gamingUserProfile=gamingUserProfileList.get(position);
        holder.tv_userName.setText(gamingUserProfile.getFullName());
        holder.iv_userImage.setImageResource(R.drawable.ic_user);
        // The listener captures the position at bind time. After filterList, notifyDataSetChanged
        // rebinds the rows so the captured indexes match the new list.
        holder.layout_UserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = gamingUserProfileList.get(position).getUserToken();
                // The whole current list is passed so the receiver looks up the tapped item by the
                // same index.
                clickUserList.click(position,gamingUserProfileList);
            }
        });


    }


    @Override
    public int getItemCount() {
        return gamingUserProfileList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_userImage;
        TextView  tv_userName;
        LinearLayout layout_UserList;

        public MyViewHolder(View view) {

            super(view);

            iv_userImage=view.findViewById(R.id.iv_userImage);
            tv_userName=view.findViewById(R.id.tv_userName);
            layout_UserList=view.findViewById(R.id.layout_UserList);
        }


    }

    public void filterList(List<GamingUserProfile> filtredProfileList){
        // Replaces the reference rather than the contents, so the caller's full list is left
        // untouched.
        this.gamingUserProfileList=filtredProfileList;
        notifyDataSetChanged();

    }

}
