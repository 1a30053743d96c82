/*
 * Replaces the long-press action on a conversation list entry with a dialog titled with the
 * contact's best available name, offering pin or unpin plus delete. The chosen item is matched
 * back to its action by label text and applied through the WXAPI conversation manager, and then
 * the dialog closes.
 */
package com.cydatia.app.module.talk.aliim;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.channel.util.k;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.conversation.j;
import com.alibaba.mobileim.kit.common.g;
import com.cydatia.app.R;
import com.cydatia.app.view.ListItemDialog;

import java.util.ArrayList;

public class ConversationListOperationCustom extends IMConversationListOperation {

	public ConversationListOperationCustom(Pointcut pointcut) {
           super(pointcut);
	}
	/**
	 * 长按会话列表项回调，这里自己弹出置顶和删除的选择并处理
	 */
	@Override
	public boolean onConversationItemLongClick(
			final Fragment fragment, final a_2 conversation) {
		// A null conversation shows nothing, but true is still returned, so the long press counts
		// as handled either way.
		if(conversation != null){
			IYWContact account = ((j) conversation.i()).a();
			// The title starts as the user id and is replaced by the local contact's show name
			// when that is non-empty, otherwise by the WX contact's user id when that contact
			// exists.
			String userName = account.getUserId();
			IYWContact localContact = g.a(userName, account.getAppKey());
			if(localContact != null && !TextUtils.isEmpty(localContact.getShowName())){
				userName = localContact.getShowName();
			}else{
				IYWContact wximContact = WXAPI.getInstance().getWXIMContact(account.getUserId());
				if(wximContact != null) {
					userName = wximContact.getUserId();
				}
			}
			final ArrayList<String> menuList=new ArrayList<String>();
			// Exactly one of the pin or unpin labels is added, chosen by conversation.f(), and
			// then delete, so the menu always has two items.
			if(conversation.f()){
                menuList.add(fragment.getString(R.string.aliwx_conversation_cancel_top));
			}else{
                menuList.add(fragment.getString(R.string.aliwx_conversation_top));
			}
			menuList.add(fragment.getString(R.string.aliwx_conversation_del));
			final ListItemDialog dialog=new ListItemDialog(fragment.getActivity());
			dialog.setTitle(userName)
			.setOkText(fragment.getString(R.string.aliwx_cancel))
			.setItems(menuList)
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Actions are matched by label rather than by position, so reordering the menu
					// keeps each action correct as long as the labels stay distinct.
					if(TextUtils.equals(menuList.get(position), fragment.getString(R.string.aliwx_conversation_del))){
                        WXAPI.getInstance().getConversationManager().deleteConversation(conversation);
					}else if(TextUtils.equals(menuList.get(position), fragment.getString(R.string.aliwx_conversation_top))){
                        k.v("WxConversationFragment", "top:置顶会话");
						WXAPI.getInstance().getConversationManager().setTopConversation(conversation);
					}else if(TextUtils.equals(menuList.get(position), fragment.getString(R.string.aliwx_conversation_cancel_top))){
                        WXAPI.getInstance().getConversationManager().removeTopConversation(conversation);
					}
					dialog.dismiss();
				}
			});
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
		return true;
	}

}
