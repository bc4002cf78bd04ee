/*
 * Declares an activity that adds nothing, so it behaves exactly like BaseActivity.
 */
package today.tokyotime.khmusicpro.activities;

public class NewsLetterSubscribedActivity extends BaseActivity {
}
