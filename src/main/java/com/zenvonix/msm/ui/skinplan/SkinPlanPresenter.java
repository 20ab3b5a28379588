/*
 * Presenter for skin-plan screens: it sends plan creation, finishing, check-record uploads and
 * list loads to a remote service, and passes the service's results and errors to the view by
 * action code. When no Wi-Fi connection is reported, joining and deleting fall back to local
 * database changes and notify the view with the same codes, 4096 and 4097, used for remote
 * results. It also holds the check-record format shared with the detail dialog: a grid of booleans
 * with one row per option, encoded as "row:col,col,|" with 1-based rows and 0-based columns. Other
 * helpers map analysis sections to plan types and mark a plan type unavailable while a running
 * plan of that type exists.
 */
package com.zenvonix.msm.ui.skinplan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;
import com.zenvonix.cblib.common.skinplan.SkinPlanService;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanBean.SkinPlanReqStatus;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.OptionUnit;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.PlanUnit;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.PlanUnitComarator;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.DateUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.WifiUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanView;
import com.zenvonix.msm.ui.common.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SkinPlanPresenter implements com.zenvonix.cblib.common.service.skinplan.SkinPlanService.ResultCallback {
	private static final String LOG_TAG = SkinPlanPresenter.class.getSimpleName();
	
	private SkinPlanView view;
	private SkinPlanService api;
	private SqliteDao dbManager;
	
	public SkinPlanPresenter(SkinPlanView skinPlanView){
		view = skinPlanView;
		api = new com.zenvonix.cblib.common.service.skinplan.SkinPlanService();
		dbManager = SqliteDao.getInstance();
	}
	
	public void uploadPlan(SkinPlanBean skinPlan){
		api.savePlan(skinPlan, this);
	}
	
	public void sendStatus(int skinPlanId, boolean delete){
		api.finishPlan(skinPlanId, delete, this);
	}
	
	public void sendRecord(int skinPlanId, String checkRecord){
		api.uploadCheckRecord(skinPlanId, checkRecord, this);
	}
	
	public void loadPlanList(String beginDate, String endDate){
		api.loadPlanList(beginDate, endDate, this);
	}
	
	public List<SkinPlanBean> loadPlansByType(SkinPlanType skinPlanType){
		return SqliteDao.getInstance().getSkinPlansByType(skinPlanType);
	}
	
	public Map<String, String> getPlanNames(){
		return api.getPlanNames();
	}
	
	/**
	 * Looks up a drawable by name in the app package. Inactive cells use the name with a "dis_"
	 * prefix, e.g. icon "mask" gives "dis_mask". getIdentifier returns 0 when no such resource
	 * exists, which callers treat as no icon.
	 */
	public int getDrawableId(Context context, String icon,boolean current){
		if(!current){
			icon = "dis_"+icon;
		}
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		int drawableId = resources.getIdentifier(icon, "drawable", packageName);
		
		return drawableId;
	}
	
	/**
	 * Appends one row per option, in option order, so the row index equals the option index. An
	 * option whose count is zero, negative or not a number gets an empty row. Rows are added to
	 * whatever checkGrid already holds, so it has to be empty on entry for the indices to line up.
	 */
	public void initCheckGrid(List<List<Boolean>> checkGrid, List<OptionUnit> options){
		for(OptionUnit option : options){
			String strNumber = option.number;
			int number = 0;
			try {
				number = Integer.parseInt(strNumber);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			List<Boolean> row = new ArrayList<Boolean>();
			if(number > 0){
				for(int i=0; i<number; i++){
					row.add(false);
				}
			}
			checkGrid.add(row);
		}
	}
	
	/**
	 * Sets the cells named in the record and leaves every other cell as it was. Example:
	 * "1:0,2,|3:1," sets row 0 columns 0 and 2, and row 2 column 1. Entries without exactly one
	 * colon are skipped. A cell that is not a number or falls outside the grid is caught and
	 * skipped on its own.
	 */
	public void parseCheckRecord(String checkRecord, List<List<Boolean>> checkGrid){
		if(!EmptyUtils.isEmptyString(checkRecord)){
			String[] rowCellsArr = checkRecord.split("\\|");
			if(rowCellsArr!=null && rowCellsArr.length>0){
				for(int i=0; i<rowCellsArr.length; i++){
					String rowCells = rowCellsArr[i];
					String[] cellsArr = rowCells.split(":");
					if(cellsArr!=null && cellsArr.length==2){
						// Record rows are 1-based, grid rows 0-based.
						int row = Integer.parseInt(cellsArr[0])-1;
						String strCells = cellsArr[1];
						// The trailing comma written by buildCheckRecord produces no empty cell,
						// because split drops trailing empty strings.
						String[] cellsChecked = strCells.split(",");
						if(cellsChecked!=null && cellsChecked.length>0){
							for(int j=0; j<cellsChecked.length; j++){
								String cell = cellsChecked[j];
								int cIndex = 0;
								try {
									cIndex = Integer.parseInt(cell);
									checkGrid.get(row).set(cIndex, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	
	private boolean hasCheckedOption(List<Boolean> row){
		for(boolean checked:row){
			if(checked){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a record of the form "row:col,col,|", rows counted from 1.
	 */
	public String buildCheckRecord(List<List<Boolean>> checkGrid){
		StringBuilder checkRecord = new StringBuilder();
		for(int i=0; i<checkGrid.size(); i++){
			List<Boolean> row = checkGrid.get(i);
			// Rows with no tick are left out, but the others keep their positional number. For
			// example, [[T,F,T],[F,F],[F,T]] gives "1:0,2,|3:1,|", and a grid with no ticks gives
			// "".
			if(row!=null && row.size()>0 && hasCheckedOption(row)){
				checkRecord.append(i+1).append(":");
				for(int j=0; j<row.size(); j++){
					if(row.get(j)){
						checkRecord.append(j).append(",");
					}
				}
				checkRecord.append("|");
			}
		}
		return checkRecord.toString();
	}
	
	/**
	 * Marks every plan of the given type unavailable, then re-sorts the list with the plan
	 * comparator. A null mode or plan list changes nothing.
	 */
	public void disablePlanOfType(SkinPlanJsonMode planMode, SkinPlanType skinPlanType){
		if(planMode!=null && planMode.lsPlans!=null){
			List<PlanUnit> lsPlans = planMode.lsPlans;
			for(PlanUnit plan : lsPlans){
				if(skinPlanType.getValue()==plan.planType){
					plan.disable = true;
				}
			}
			Collections.sort(lsPlans, new PlanUnitComarator());
		}
	}

	/**
	 * 过滤不可用的护肤列表
	 */
	public void refreshPlanAvailability(SkinPlanJsonMode planMode, List<SkinPlanBean> remotePlans){
		// Remote plans count only when the mode has a plan list. Pending plans from the database
		// are added in every case.
		List<SkinPlanBean> listPlans;
		if(planMode!=null && planMode.lsPlans!=null && remotePlans!=null && remotePlans.size()!=0){
			listPlans = new ArrayList<>(remotePlans);
		}else{
			listPlans = new ArrayList<>();
		}

		List<SkinPlanBean> dbList = dbManager.getPendingSkinPlans();
		listPlans.addAll(dbList);

		// When no plan is known at all, the flags are left as they were rather than cleared.
		if(listPlans.size()==0 || planMode==null || planMode.lsPlans==null){
			return;
		}
		List<PlanUnit> lsPlans = planMode.lsPlans;
		// Every flag is cleared first, so a type becomes available again once no running, in-time
		// plan of that type remains.
		for(PlanUnit plan : lsPlans){
			plan.disable = false;
		}
		for(PlanUnit plan : lsPlans){
			for(SkinPlanBean remotePlan:listPlans){
				// Any running, not overtime plan of the type disables it, whether it came from the
				// service or the database.
				if(remotePlan.getSkinPlanType().getValue()==plan.planType
						&& remotePlan.getSkinPlanStatus()==SkinPlanStatus.SkinPlanStatusRunning
						&& !remotePlan.isOverTime()){
					plan.disable = true;
				}
			}
		}
		Collections.sort(lsPlans, new PlanUnitComarator());
	}
	
	/**
	 * Returns the first plan whose type value matches, or null when none does or the list is
	 * missing or empty.
	 */
	public PlanUnit findPlanUnit(SkinPlanJsonMode planMode, SkinPlanType skinPlanType){
		if(planMode!=null && planMode.lsPlans!=null && planMode.lsPlans.size()!=0){
			List<PlanUnit> lsPlans = planMode.lsPlans;
			for(int i=0; i<lsPlans.size(); i++){
				PlanUnit plan = lsPlans.get(i);
				if(skinPlanType.getValue()==plan.planType){
					return plan;
				}
			}
		}
		return null;
	}

	/**
	 * Sections that match no case, and moisture results outside the handled level pairs, leave the
	 * mapping null. The passed-in type is then returned, resolved again from its value, or Unknown
	 * when the passed-in type is Unknown. Example: a moisture section with middling oil returns
	 * the passed-in type.
	 */
	public SkinPlanType mapSectionToPlanType(DataSectionMode section, SkinPlanType skinPlanType){
		GroupDataDimension groupType = section.getSectionType();
		SkinPlanType skinPlanTypeMapped = null;
		switch(groupType){

			case GroupDimensionClean:

				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeCleaning;
				break;
			case GroupDimensionBlackHead:
				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeBlackHead;
				break;
			case GroupDimensionPigment:
				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeSpotTreatment;
				break;
			case GroupDimensionMoist:

				SparseArray<DataRowMode> rowModes = section.getRowModes();

				if(rowModes==null){
					break;
				}

				DataRowMode waterRow = rowModes.get(ChildDataDimension.ChildDimensionWater.getValue());
				DataRowMode oilRow = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
				if(waterRow==null || oilRow==null){
					break;
				}

				AnalysisResultLevel waterLevel = waterRow.getLevel();
				AnalysisResultLevel oilLevel = oilRow.getLevel();
				// Bad oil with bad or middling water maps to Moist. Bad oil with good water maps
				// to nothing and falls back.
				if(oilLevel==AnalysisResultLevel.AnalysisResultBadLevel){
					if(waterLevel==AnalysisResultLevel.AnalysisResultBadLevel || waterLevel==AnalysisResultLevel.AnalysisResultMiddleLevel){
						skinPlanTypeMapped = SkinPlanType.SkinPlanTypeMoist;
					}
				}else if(oilLevel==AnalysisResultLevel.AnalysisResultGoodLevel){
					// Good oil splits on the stored skin type: a type containing "sensitive" maps
					// to Moisture, and any other type maps to OilControl.
					String skinType = AppUtil.getSkinType();
					if(skinType.contains("sensitive")){
						skinPlanTypeMapped = SkinPlanType.SkinPlanTypeMoisture;
					}else{
						skinPlanTypeMapped = SkinPlanType.SkinPlanTypeOilControl;
					}
				}
				break;
			case GroupDimensionSensitive:

				String skinType = AppUtil.getSkinType();
				// The match ignores case, so "OIL" and "mixoil" also select OilSensitive.
				if(skinType.equalsIgnoreCase("oil") || skinType.equalsIgnoreCase("mixOil")){
					skinPlanTypeMapped = SkinPlanType.SkinPlanTypeOilSensitive;
				}else{
					skinPlanTypeMapped = SkinPlanType.SkinPlanTypeSensitiveRepair;
				}
				break;
			case GroupDimensionSilky:

				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeMoist;
				break;
			case GroupDimensionCompactness:

				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeAntiWrinkle;
				break;
			case GroupDimensionSkinColor:

				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeSkinColor;
				break;
			default:break;
		}
		if(skinPlanTypeMapped==null){
			if(skinPlanType!=SkinPlanType.SkinPlanTypeUnknown){
				LogUtils.info(LOG_TAG, "if skinPlanType = "+skinPlanType);
				skinPlanTypeMapped = SkinPlanType.fromValue(skinPlanType.getValue());
			}else{
				LogUtils.info(LOG_TAG, "else skinPlanType = "+skinPlanType);
				skinPlanTypeMapped = SkinPlanType.SkinPlanTypeUnknown;
			}
		}
		return skinPlanTypeMapped;
	}

	/**
	 * The plan runs 7 days from now. Join and finish dates copy begin and end. The name is looked
	 * up by the type value as a string, so it is null when the plan names have no entry.
	 */
	public SkinPlanBean createPlanBean(PlanUnit planUnit){
		SkinPlanBean plan = new SkinPlanBean();
		SkinPlanType skinPlanType = SkinPlanType.fromValue(planUnit.planType);
		plan.setSkinPlanType(skinPlanType);
		Map<String, String> planNamesMap = getPlanNames();
		String planName = planNamesMap!=null ? planNamesMap.get(String.valueOf(plan.getSkinPlanType().getValue())) : null;
		plan.setPlanName(planName);
		Date begin = Calendar.getInstance().getTime();
		Date end = DateUtil.plusDays(begin, 7);
		plan.setBeginDate(begin);
		plan.setEndDate(end);
		plan.setJoinDate(begin);
		plan.setFinishDate(end);
		return plan;
	}

	public void joinPlan(final Activity context, final PlanUnit planUnit){
		joinPlanOrLocal(context, planUnit, false);
	}

	/**
	 * With Wi-Fi the plan is uploaded, and the view hears back through onResult with code 4096.
	 * Without Wi-Fi, saveLocal stores the plan and notifies the view at once as a successful
	 * create. joinPlan passes false, so it only reports failure when offline.
	 */
	public void joinPlanOrLocal(final Activity context, final PlanUnit planUnit, boolean saveLocal){
		SkinPlanBean plan = createPlanBean(planUnit);
		plan.setSkinPlanStatus(SkinPlanStatus.SkinPlanStatusRunning);
		plan.setReqStatus(SkinPlanReqStatus.SkinPlanReqStatusJoin);
		if(WifiUtils.isWifiConnected()){
			uploadPlan(plan);
		}else{
			if(saveLocal){
				// The id -1 is what the view receives in handle for a plan saved only to the
				// database.
				plan.setPlanId(-1);
				SqliteDao.getInstance().saveSkinPlan(plan);
				view.setSkinPlan(plan);
				view.handle(4096, plan.getPlanId());
				view.showToast(App.getInstance().getString(R.string.skincare_create_success));
			}else{
				view.showToast(App.getInstance().getString(R.string.skincare_create_fail));
			}
		}
	}
	
	/**
	 * Offline, no status is sent. Instead, the type's local check record is cleared and its
	 * request status set to finished, and the view gets the same 4097 notice and success toast as
	 * after a remote delete.
	 */
	public void deletePlan(final Activity context, final int planId, SkinPlanType skinPlanType, boolean delete){
		if(WifiUtils.isWifiConnected()){
			sendStatus(planId, delete);
		}else{
			//把本地护肤方案数据删除
			SqliteDao.getInstance().updateSkinPlanCheckRecordByType(skinPlanType, "");
			SqliteDao.getInstance().updateSkinPlanReqStatusByType(skinPlanType, SkinPlanReqStatus.SkinPlanReqStatusFinish);

			view.handle(4097, planId);
			view.showToast(App.getInstance().getString(R.string.skincare_delete_success));
		}
	}

	/**
	 * A plan is active when it is within its time window and has not ended as a success or a
	 * failure.
	 */
	public boolean isPlanActive(SkinPlanBean plan){
		return !plan.isOverTime() && plan.getSkinPlanStatus()!=SkinPlanStatus.SkinPlanStatusSuccess
				&& plan.getSkinPlanStatus()!=SkinPlanStatus.SkinPlanStatusFailed;
	}
	
	/**
	 * The record is complete when its number of ticked cells equals the sum of all option counts.
	 * Example: "1:0,2,|3:1," counts 3 ticks, and with option counts "2" and "3" the total is 5, so
	 * the result is false. Unparseable counts add nothing. A null plan, an empty record or missing
	 * options give false.
	 */
	public boolean isCheckRecordComplete(SkinPlanBean activePlan, PlanUnit remotePlanUnit){
		if(activePlan!=null && !EmptyUtils.isEmptyString(activePlan.getCheckRecord()) 
				&& remotePlanUnit!=null && remotePlanUnit.allOptions!=null && remotePlanUnit.allOptions.size()!=0){
			String checkRecord = activePlan.getCheckRecord();
			int count = 0;
			String[] rowCellsArr = checkRecord.split("\\|");
			if(rowCellsArr!=null && rowCellsArr.length>0){
				for(int i=0; i<rowCellsArr.length; i++){
					String rowCells = rowCellsArr[i];
					String[] cellsArr = rowCells.split(":");
					if(cellsArr!=null && cellsArr.length==2){
						String strCells = cellsArr[1];
						String[] cellsChecked = strCells.split(",");
						if(cellsChecked!=null && cellsChecked.length>0){
							for(int j=0; j<cellsChecked.length; j++){
								count++;
							}
						}
					}
				}
			}
			
			List<OptionUnit> allOptions = remotePlanUnit.allOptions;
			int number = 0;
			for(OptionUnit option : allOptions){
				String strNumber = option.number;
				try {
					number += Integer.parseInt(strNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtils.info(LOG_TAG, "count = "+count+",number = "+number);
			
			if(count==number){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public void onResult(Object data, int actionType) {
		// With no view, every result is dropped.
		if(view==null){
			return;
		}
		switch(actionType){
		// Create result: the plan is passed on only when present, but the success toast shows
		// either way.
		case 4096:
			if(data!=null){
				SkinPlanBean plan = (SkinPlanBean) data;
				view.setSkinPlan(plan);
				view.handle(actionType, plan.getPlanId());
			}
			view.showToast(App.getInstance().getString(R.string.skincare_create_success));
			view.hideLoading();
			break;
		// Delete result: data carries the plan id, and handle is called before finishPager.
		case 4097:
			int planId = (Integer) data;
			view.showToast(App.getInstance().getString(R.string.skincare_delete_success));
			view.hideLoading();

			view.handle(actionType, planId);

			view.finishPager();
			break;
		case 4098:
			int skinPlanId = (Integer) data;
			view.handle(actionType, skinPlanId);

			view.finishPager();
			break;
		case 4099:
			((Integer) data).intValue();
			view.hideLoading();
			break;
		case 4100:
			if(data!=null){
				// data must be a list of SkinPlanBean for this cast to hold.
				List<SkinPlanBean> lsSkinPlans = (List<SkinPlanBean>) data;
				view.setSkinPlanList(lsSkinPlans);
			}
			view.hideLoading();
			break;
		case 4101:
			view.hideLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * Create and delete failures show a toast. Code 4098 does nothing, and every other code only
	 * hides the loading state.
	 */
	@Override
	public void onError(HttpError error, int actionType) {
		if(view==null){
			return;
		}
		switch(actionType){
		case 4096:
			view.showToast(App.getInstance().getString(R.string.skincare_create_fail));
			view.hideLoading();
			break;
		case 4097:
			view.showToast(App.getInstance().getString(R.string.skincare_delete_fail));
			view.hideLoading();
			break;
		case 4098:

			break;
		case 4099:
			view.hideLoading();
			break;
		case 4100:
			view.hideLoading();
			break;
		case 4101:
			view.hideLoading();
			break;
		default:
			view.hideLoading();
			break;
		}
	}
}
