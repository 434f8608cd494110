package guide;

import com.jaldavik.remindrink.water.activity.GuideActivity;

import d.d.b.a.a.a_2;
import d.d.b.a.a.k;

/**
 * Every callback does nothing. It fills a listener slot where a real one is required.
 */
public class GuideEmptyAdListener extends k {
    public GuideEmptyAdListener(GuideActivity activity) {}

    @Override
    public void a(a_2 event) {}

    @Override
    public void d() {}
}
