/*
 * For the launcher: Robolectric's own TabHost shadows keep the tabs in a list of their own, so no
 * tab is drawn and every page shows at once. These shadows replace them with nothing, so the
 * phone's real TabHost code runs.
 */
package launcher

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup() {
    @Implements(TabHost.TabSpec::class)
    class RealTabSpec
}
