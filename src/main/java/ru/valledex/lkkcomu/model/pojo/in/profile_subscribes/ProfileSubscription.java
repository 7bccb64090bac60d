package ru.valledex.lkkcomu.model.pojo.in.profile_subscribes;

/**
 * A subscription row of the profile that lists compare by key and content.
 */
public interface ProfileSubscription {
    String getKey();

    boolean isEmailSubscribed();

    boolean isPhysSubscribed();

    boolean areContentsTheSame(ProfileSubscription target);

    boolean areItemsTheSame(ProfileSubscription target);
}
