package com.garvenia.area.event;

/**
 * Cities were deleted or moved in city management: the city pages are built again.
 */
public class DeleteAreaEvent {
}
