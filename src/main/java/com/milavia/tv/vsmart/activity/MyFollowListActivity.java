/*
 * Hosts the follow-list fragment in a container and reports the "subscribed" page each time the
 * screen resumes.
 */
package com.milavia.tv.vsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.fragment.FollowMyFollowListFragment;
import com.milavia.tv.vsmart.utils.FSPageReporter;

public class MyFollowListActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_list);
        FragmentManager fm=getSupportFragmentManager();
        FollowMyFollowListFragment fragment=new FollowMyFollowListFragment();
        // A fragment is added only on first creation; after a restore the framework brings back
        // the old one, so the new instance created above stays unused.
        if(savedInstanceState==null){
            fm.beginTransaction().add(R.id.fragment_container,fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new FSPageReporter().repotrPage("subscribed", "", FSVPlusApp.mFSVPlusApp);
    }
}
