package com.ixraren.cloudplay.ui.more;

import com.fortysevendeg.swipelistview.SwipeListViewListener;

/**
 * SwipeListViewListener with empty bodies, so a user overrides only what it needs. It adds
 * onItemAction, which receives an action code and the row's item from the row buttons.
 */
class SLOnItemClickListener<E> implements SwipeListViewListener {

	@Override
	public void d() {
	}

	public void onItemAction(int actionCode, E object) {
	}

	@Override
	public void a() {
	}

	@Override
	public void a(int arg0) {
	}

	@Override
	public void a(int arg0, float arg1) {
	}

	@Override
	public void a(int arg0, int arg1, boolean arg2) {
	}

	@Override
	public void a(int arg0, boolean arg1) {
	}

	@Override
	public void a(int[] arg0) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(int arg0) {
	}

	@Override
	public void b(int arg0, boolean arg1) {
	}

	@Override
	public int c(int arg0) {
		return 0;
	}

	@Override
	public void c() {
	}

	@Override
	public void c(int arg0, boolean arg1) {
	}

	@Override
	public void d(int postion, boolean fromFlag) {
	}

	@Override
	public void e() {
	}

}
