/*
 * An empty activity that takes all of its behaviour from BaseActivity.
 */
package today.tokyotime.khmusicpro.activities;

public class InAppPurchaseActivity extends BaseActivity {
}
