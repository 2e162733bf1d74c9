/*
 * Turns a checked channel radio button into the fragment shown in the activity's container. On
 * first selection, each of the four channel ids gets its fragment built with the activity's target
 * uid and the one PageViewCallback that all four share. The fragment is kept in the activity's
 * fragmentCache so later checks reuse it. The chosen fragment replaces whatever the container
 * holds. The checked id is stored as the activity's current channel, which the swipe methods read
 * to pick a neighbour.
 */
package com.cyvavo.lozlife.friends;

import android.app.Fragment;
import android.widget.RadioGroup;

import com.cyvavo.lozlife.R;

import app.user.fragment.ScrollCallback;
import app.user.fragment.UserIdeasFragment;
import app.user.fragment.UserPhotoFragment;
import app.user.fragment.UserPostFragment;
import app.user.fragment.UserVideoFragment;

class ChannelCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final UserPageActivity activity;
    final int              scrollRange;
    private ScrollCallback scrollCallback = null;

    ChannelCheckedListener(UserPageActivity activity, int scrollRange) {
        this.activity = activity;
        this.scrollRange = scrollRange;
        this.scrollCallback = new PageViewCallback(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = null;

        // Fragments are created once per channel and reused
        if (this.activity.fragmentCache.containsKey(checkedId)) {
            fragment = activity.fragmentCache.get(checkedId);
        }
        else if (checkedId == R.id.page_topic) {
            fragment = new UserPostFragment(this.activity, this.activity, this.activity.targetUid, this.scrollCallback);
            this.activity.fragmentCache.put(checkedId, fragment);
        }
        else if (checkedId == R.id.page_ideas) {
            fragment = new UserIdeasFragment(this.activity.targetUid, this.scrollCallback);
            this.activity.fragmentCache.put(checkedId, fragment);
        }
        else if (checkedId == R.id.page_video) {
            fragment = new UserVideoFragment(this.activity, this.activity, this.activity.targetUid, this.scrollCallback);
            this.activity.fragmentCache.put(checkedId, fragment);
        }
        else if (checkedId == R.id.page_photo) {
            fragment = new UserPhotoFragment(this.activity, this.activity, this.activity.targetUid, this.scrollCallback);
            this.activity.fragmentCache.put(checkedId, fragment);
        }

        if (fragment != null) {
            this.activity.fragmentManager.beginTransaction().replace(R.id.id_fragment_container, fragment).commit();
        }

        // Stored even when no fragment matched, e.g. a cleared group reporting -1, after which
        // neither swipe direction finds a neighbour.
        this.activity.currentChannelId = checkedId;
    }
}
