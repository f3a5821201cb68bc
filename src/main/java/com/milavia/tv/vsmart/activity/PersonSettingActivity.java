/*
 * Hosts the settings fragment in this activity's fragment container, with the same slide
 * transitions used by the other personal screens. initView adds a new SettingsFragment under a
 * fixed tag only when none is found by that tag; otherwise it shows the one the FragmentManager
 * already holds, as after recreation, so no duplicate is stacked.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.ButterKnife;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.SettingsFragment;

public class PersonSettingActivity extends BaseFragmentActivity{

    /**
     * Tag used both to add the fragment and to find it again.
     */
    private static final String TAG_PERSON_SETTING = "PERSON_SETTING";
    private Fragment personSettingFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collection);
        // Binding runs before initView, matching the pattern of the other personal screens.
        ButterKnife.bind(this);
        initView();
    }
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, PersonSettingActivity.class));
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
    private void initView(){
        FragmentManager fragmentManager=getSupportFragmentManager();
        // The field is null on every new instance, so in practice the tag lookup decides between
        // add and reuse.
        if(personSettingFragment ==null&&fragmentManager.findFragmentByTag(TAG_PERSON_SETTING)==null){
            personSettingFragment=new SettingsFragment();
            // commitAllowingStateLoss lets the commit proceed even if state was already saved, at
            // the cost of possibly losing this transaction on restore.
            fragmentManager.beginTransaction().add(R.id.fragment_container,personSettingFragment,TAG_PERSON_SETTING).commitAllowingStateLoss();
        }else{
            personSettingFragment=fragmentManager.findFragmentByTag(TAG_PERSON_SETTING);
            fragmentManager.beginTransaction().show(personSettingFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, mirroring the transition used by start.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
