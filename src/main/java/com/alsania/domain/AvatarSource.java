package com.alsania.domain;

/**
 * An entry of a list of people shown by avatar (album photos, visitors, votes, exposures): a tap
 * opens the card of the user it names.
 */
public interface AvatarSource {

    int getUid();
}
