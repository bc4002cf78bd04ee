/*
 * Exposes a static hook taking the Application; calling it changes no state.
 */
package today.tokyotime.khmusicpro.yandex;

import android.app.Application;

public class YandexHelper
{

    public static void initializeYandex(Application app)
    {
        // Intentionally does nothing.
    }
}
