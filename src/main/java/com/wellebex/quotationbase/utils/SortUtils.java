/*
 * Orders RealtimeViewModel quote rows by one chosen field and direction for use as a Comparator. A
 * single shared instance holds the sort field (mSortType) and the direction (mOrderType), so
 * callers set both before handing the instance to a sort. compare reads both settings, turns null,
 * empty or "--" values into zero, compares the two rows numerically, and then order keeps, flips
 * or zeroes the result by direction.
 */
package com.wellebex.quotationbase.utils;

import android.text.TextUtils;

import com.wellebex.quotewidget.utils.QWQuoteBase.SORT;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.Comparator;

/*
* 排序工具类
* */

public class SortUtils implements Comparator<RealtimeViewModel> {

    /**
     * Created when the class loads, and with the private constructor it is the only instance, so
     * every caller shares the same sort settings.
     */
    private static SortUtils instance = new SortUtils();

    private SortUtils(){}

    public static SortUtils getInstance(){
        return instance;
    }

    public SORT getmSortType() {
        return mSortType;
    }

    public void setmSortType(SORT mSortType) {
        this.mSortType = mSortType;
    }

    public int getmOrderType() {
        return mOrderType;
    }

    public void setmOrderType(int mOrderType) {
        this.mOrderType = mOrderType;
    }

    /**
     * When null, compare treats every pair as equal.
     */
    private SORT mSortType;    //排序字段
    /**
     * 0 means ascending, 1 descending, and any other value makes every pair compare equal.
     */
    private int mOrderType;    //排序方向

    @Override
    public int compare(RealtimeViewModel object1, RealtimeViewModel object2) {
        int i = 0 ;
        // The constructor is private, so the settings read here through getInstance are the same
        // ones this object holds.
        SORT sortType = SortUtils.getInstance().getmSortType();
        int inOrderBY = SortUtils.getInstance().getmOrderType();
        if (sortType == null){
            return i;
        }
        if (sortType == SORT.NEW_PRICE){
            Float ob1 = object1.getRealtime().getNewPrice();
            Float ob2 = object2.getRealtime().getNewPrice();
            // A null price counts as 0.0F, so rows with no price sort together with a zero price.
            if (ob1 == null || TextUtils.isEmpty(String.valueOf(ob1)) || "--".equals(String.valueOf(ob1))){
                ob1 = 0.0F;
            }
            if (ob2 == null || TextUtils.isEmpty(String.valueOf(ob2)) || "--".equals(String.valueOf(ob2))){
                ob2 = 0.0F;
            }
            i = order(ob1.compareTo(ob2), inOrderBY);
        }else if (sortType == SORT.PRICE_CHANGE_PERCENT){
            // The change percent comes as text, so it is stripped and parsed rather than compared
            // as a string, which would put "10" before "9".
            String ob1 = object1.getRealtime().getPriceChangePrecent();
            String ob2 = object2.getRealtime().getPriceChangePrecent();
            if (ob1 == null || TextUtils.isEmpty(ob1) || "--".equals(ob1)){
                ob1 = "0.0";
            }else {
                //注意字段值为6.0%
                ob1 = ob1.replace("%","");
            }
            if (ob2 == null || TextUtils.isEmpty(ob2) || "--".equals(ob2)){
                ob2 = "0.0";
            }else {
                ob2 = ob2.replace("%","");
            }
            i = order(Double.compare(Double.parseDouble(ob1), Double.parseDouble(ob2)), inOrderBY);
        }else if (sortType == SORT.PRICE_CHANGE){
            String ob1 = object1.getRealtime().getPriceChange();
            String ob2 = object2.getRealtime().getPriceChange();
            if (ob1 == null || TextUtils.isEmpty(ob1) || "--".equals(ob1)){
                ob1 = "0.0";
            }
            if (ob2 == null || TextUtils.isEmpty(ob2) || "--".equals(ob2)){
                ob2 = "0.0";
            }
            // Missing values were replaced with "0.0" above, so they parse to 0.0 instead of
            // failing.
            i = order(Double.compare(Double.parseDouble(ob1), Double.parseDouble(ob2)), inOrderBY);
        }else if (sortType == SORT.TOTAL_VOLUME){
            Long ob1 = object1.getRealtime().getTotalVolume();
            Long ob2 = object2.getRealtime().getTotalVolume();
            if (ob1 == null || TextUtils.isEmpty(String.valueOf(ob1)) || "--".equals(String.valueOf(ob1))){
                ob1 = 0L;
            }
            if (ob2 == null || TextUtils.isEmpty(String.valueOf(ob2)) || "--".equals(String.valueOf(ob2))){
                ob2 = 0L;
            }
            i = order(ob1.compareTo(ob2), inOrderBY);
        }else if (sortType == SORT.MARKET_VALUE){
            // Market value comes from the view model itself, not from getRealtime like the other
            // fields.
            Long ob1 = object1.getTotalMarketLongValue();
            Long ob2 = object2.getTotalMarketLongValue();
            if (ob1 == null || TextUtils.isEmpty(String.valueOf(ob1)) || "--".equals(String.valueOf(ob1))){
                ob1 = 0L;
            }
            if (ob2 == null || TextUtils.isEmpty(String.valueOf(ob2)) || "--".equals(String.valueOf(ob2))){
                ob2 = 0L;
            }
            i = order(ob1.compareTo(ob2), inOrderBY);
        }else if (sortType == SORT.CHANGE_HAND_RATIO){
            Float ob1 = object1.getRealtime().getTurnoverRatio();
            Float ob2 = object2.getRealtime().getTurnoverRatio();
            if (ob1 == null || TextUtils.isEmpty(String.valueOf(ob1)) || "--".equals(String.valueOf(ob1))){
                ob1 = 0.0F;
            }
            if (ob2 == null || TextUtils.isEmpty(String.valueOf(ob2)) || "--".equals(String.valueOf(ob2))){
                ob2 = 0.0F;
            }
            i = order(ob1.compareTo(ob2), inOrderBY);
        }else if (sortType == SORT.PREV_SETTLEMENT){
            Float ob1 = object1.getRealtime().getFuturesPrevSettlement();
            Float ob2 = object2.getRealtime().getFuturesPrevSettlement();
            if (ob1 == null || TextUtils.isEmpty(String.valueOf(ob1)) || "--".equals(String.valueOf(ob1))){
                ob1 = 0.0F;
            }
            if (ob2 == null || TextUtils.isEmpty(String.valueOf(ob2)) || "--".equals(String.valueOf(ob2))){
                ob2 = 0.0F;
            }
            i = order(ob1.compareTo(ob2), inOrderBY);

        }
        // A sort type that matches no branch leaves i at 0, so such rows compare as equal.
        return i;
    }

    /** 0 升序，1 降序 */
    private static int order(int comparison, int orderBy) {
        // For example, a raw comparison of 1 with orderBy 1 gives -1, putting the larger value
        // first. With orderBy 2 it gives 0.
        return orderBy == 0 ? comparison : orderBy == 1 ? -comparison : 0;
    }
}
