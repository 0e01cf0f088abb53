/*
 * Supplies the action-bar view for the chats menu item and keeps an unread count that selects the
 * button's icon. onCreateActionView inflates the layout and stores the button. setUnreadCount then
 * starts an UpdateBadgeTask that swaps the icon, so the view must exist before a count or click
 * listener is set.
 */
package com.caldazo.lio.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.ActionProvider;
import com.caldazo.lio.R;

public class ChatsActionProvider extends ActionProvider {
	Integer unreadCount = 0;
	ImageButton button;
	Context context;
	
    public ChatsActionProvider(Context context) {
        super(context);
    	this.context = context;
    }
    
    public Integer getUnreadCount() {
    	return unreadCount;	 
    }
    
    public void setButtonClickListener(View.OnClickListener listener) {
    	button.setOnClickListener(listener);
    }
    
    public void setUnreadCount(Integer count) {
    	unreadCount = count;
    	
    	// AsyncTask requires execute to be called on the UI thread, and the icon swap happens
    	// there after the background step.
    	new UpdateBadgeTask(this).execute("");
    }

    @Override
    public View onCreateActionView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.menu_item_chats, null);
        button = (ImageButton)view.findViewById(R.id.menu_item_chats_button);
        
        return view;
    }
}
