package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.app.NotificationChannelGroup;

/**
 * NotificationChannelGroup exists only from API level 26, so callers must check the SDK version
 * before calling.
 */
public final class NotificationChannelGroupFactory {

    /**
     * Creates a NotificationChannelGroup with the given id and name.
     *
     * @param groupId      ID of the group.
     * @param groupName    Human-readable name.
     * @return             A new NotificationChannelGroup instance.
     */
    public static NotificationChannelGroup createChannelGroup(
            String groupId,
            CharSequence groupName) {

        return new NotificationChannelGroup(groupId, groupName);
    }
}
