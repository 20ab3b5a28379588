/*
 * Declares callbacks a skin plan screen implements: take a plan list or a single plan, hide
 * loading, handle a mode and code, finish and show a toast.
 */
package com.zenvonix.msm.skinplan.view;

import com.zenvonix.cblib.common.model.SkinPlanBean;

import java.util.List;

public interface SkinPlanView {
	
	void setSkinPlanList(List<SkinPlanBean> datas);
	
	void setSkinPlan(SkinPlanBean mSkinPlan);
	
	void hideLoading();
	
	void handle(int mode,int what);
	
	void finishPager();
	
	void showToast(String msg);
}
