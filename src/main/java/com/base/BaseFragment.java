package com.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.Message2;

/**
 * Base of the fragments: the view comes from initView, the data from initData once the view exists;
 * requests go through MessageCenter and their replies come back in onMessage.
 */
public abstract class BaseFragment extends Fragment implements IMessageListener {

    protected ViewGroup mViewRootGroup;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewRootGroup = container;
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void sendMessage(Message2 msg) {
        MessageCenter.getInstance().sendRequest(msg, this);
    }
}
