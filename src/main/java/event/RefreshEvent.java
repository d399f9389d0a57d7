package event;

/** Posted (sticky) to make the resumed screen refresh its content (BaseActivity.refresh()). */
public class RefreshEvent {
}
