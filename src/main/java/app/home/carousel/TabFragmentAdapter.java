package app.home.carousel;

import androidx.fragment.app.Fragment;

import b.l.a.j;
import b.l.a.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty; titles must hold an entry for every position asked for, or get throws
 * IndexOutOfBoundsException.
 */
public class TabFragmentAdapter extends q {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(j fm) {
        super(fm, 1);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }
}
