package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentListPagerAdapter extends androidx.fragment.app.p_2 {

	List<Fragment> fragments = null;

	public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public int d() {
		return fragments.size();
	}

	@Override
	public Fragment q(int position) {
		return fragments.get(position);
	}

}
