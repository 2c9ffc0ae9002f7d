package unnamed;

/** An item handed to a lifecycle controller to be kept until the activity leaves the foreground. */
public interface RetainedItem {}
