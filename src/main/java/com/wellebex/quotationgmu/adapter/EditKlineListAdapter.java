/*
 * Backs an editable list of chart indicator rows, where each row shows a name, a drag handle, an
 * on/off switch and a settings button. On/off states live in two static maps, one keyed by row
 * position and one keyed by name, which the constructor seeds from a "<>"-separated string of
 * booleans. A drag runs in three steps: resetDisplayLists copies the names into working lists,
 * exchangeItems moves entries within those lists and notifies the listener, and reorderItems
 * writes the new order back and rebuilds the position map from the name map. getView builds each
 * row, applies slide animations around the highlighted row, and wires the settings button to
 * openKlineSettings, which sends one indicator's description from a built-in JSON table to the
 * settings page.
 */
package com.wellebex.quotationgmu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotationgmu.R;
import com.wellebex.quotewidget.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditKlineListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it, and each new adapter replaces it in its constructor.
     * getView reads it to set each switch and writes it when a switch is toggled.
     */
    private static HashMap<Integer, Boolean> checkedByPosition;
    /**
     * Switch state keyed by indicator name. Unlike checkedByPosition, it stays correct after rows
     * are reordered, so reorderItems rebuilds the position map from it.
     */
    private static HashMap<String, Boolean> checkedByName;
    /**
     * Starts with one false per name and is only created when the name list is non-empty;
     * otherwise it stays null. exchangeItems swaps two of its entries.
     */
    public ArrayList<Boolean> checkedList;
    public int anchorIndex = 0;
    private ArrayList<String> itemNames;
    private Context context;
    /**
     * Integer.MIN_VALUE marks the color as unset. getView applies the pressed-state selector only
     * after setTouchPosition has replaced both values.
     */
    private int cellHighlightedColor = Integer.MIN_VALUE;
    private int cellBackgroundColor = Integer.MIN_VALUE;
    Map<Integer, Boolean> positionChecked = new HashMap<>();
    /**
     * Holds the one indicator entry that the last openKlineSettings call picked from the built-in
     * table.
     */
    JSONObject klineDescription;
    /**
     * -1 means no row is highlighted. Otherwise this is the row that getView hides and that the
     * slide animations are measured from.
     */
    private int highlightPosition = -1;
    /**
     * getView animates rows only while this is true. exchangeItems sets it to true.
     */
    private boolean animationEnabled = true;
    private boolean suppressHighlight = false;
    /**
     * Working copy of the names in their on-screen order during a drag. resetDisplayLists fills
     * it, and exchangeItems reorders it.
     */
    private ArrayList<String> displayNames = new ArrayList<>();
    /**
     * Parallel to displayNames: each entry is the switch state turned into text ("true" or
     * "false"), which is kept in step with every move of a name.
     */
    private ArrayList<String> displayValues = new ArrayList<>();
    private TextView titleView;
    private TextView valueView;
    /**
     * -1 means no slide. With 1, rows below the highlighted row slide up; with 0, rows above it
     * slide down.
     */
    private int animDirection = -1;
    /**
     * Slide distance in pixels, because createSlideAnimation uses ABSOLUTE offsets.
     */
    private int animDistance;
    /**
     * Saved on/off states in row order, separated by "<>". An empty string means all rows start
     * on.
     */
    private String checkedStates;
    private onExchangeOrderListener exchangeOrderListener;
    private GmuConfig config;

    /**
     * checkedStates must be non-null, because initCheckedStates calls equals on it. itemNames is
     * kept by reference, not copied, so reorderItems changes the caller's list.
     */
    public EditKlineListAdapter(Context context, ArrayList<String> itemNames, TextView titleView,
                                TextView valueView, GmuConfig config, String checkedStates) {
        this.context = context;
        this.itemNames = itemNames;
        this.config = config;
        this.titleView = titleView;
        this.valueView = valueView;
        this.checkedStates = checkedStates;
        // A null or empty list leaves checkedList null.
        if (this.itemNames != null && this.itemNames.size() != 0) {
            checkedList = new ArrayList<>();
            int len = this.itemNames.size();
            for (int i = 0; i < len; i++) {
                this.checkedList.add(false);
            }
        }
        // Replacing both static maps drops any state an earlier adapter left there. From here on,
        // this adapter's states win.
        checkedByPosition = new HashMap<>();
        checkedByName = new HashMap<>();
        // Must run after both maps exist, because it fills them.
        initCheckedStates();
    }

    /**
     * Static access to the position-keyed map. getView and reorderItems reach it through this
     * getter.
     */
    public static HashMap<Integer, Boolean> getCheckedMap() {
        return checkedByPosition;
    }

    /**
     * Replaces the shared map for every instance, not just this one.
     */
    public static void setCheckedMap(HashMap<Integer, Boolean> map) {
        checkedByPosition = map;
    }

    /**
     * Fills both maps, one entry per name. Boolean.valueOf returns true only for "true" in any
     * letter case, so any other segment counts as off. Example: "true<>false<>true" with names [A,
     * B, C] gives {0:true, 1:false, 2:true} and {A:true, B:false, C:true}. The string needs at
     * least one segment per name, or split[i] throws.
     */
    private void initCheckedStates() {
        if (checkedStates.equals("")) {
            for (int j = 0; j < itemNames.size(); j++) {
                getCheckedMap().put(j, true);
                checkedByName.put(itemNames.get(j), true);
            }
        } else {
            // Segments are matched to names by index, so the saved order must match itemNames.
            String[] split = checkedStates.split("<>");
            for (int i = 0; i < itemNames.size(); i++) {
                getCheckedMap().put(i, Boolean.valueOf(split[i]));
                checkedByName.put(itemNames.get(i), Boolean.valueOf(split[i]));
            }
        }
    }

    /**
     * Marks the row being dragged. getView hides that row's contents and slides the other rows
     * relative to it.
     */
    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    /**
     * Moves one entry from fromPosition to toPosition in both working lists by inserting a copy
     * and then removing the old one. Example, moving down: [A,B,C,D] with 1→3 inserts B at 4,
     * giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B]. Moving up: 3→1 inserts D at 1,
     * giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C]. setOnExchangeOrderListener must
     * have been called first.
     */
    public void exchangeItems(int fromPosition, int toPosition) {
        Object from = getDisplayName(fromPosition);
        // When moving down, the insert goes one slot past the target because the later removal
        // shifts everything after fromPosition up by one.
        if (fromPosition < toPosition) {
            displayNames.add(toPosition + 1, (String) from);
            displayNames.remove(fromPosition);
            // displayValues is read before it changes, so the value taken is the one belonging to
            // the moved name.
            displayValues.add(toPosition + 1, displayValues.get(fromPosition));
            displayValues.remove(fromPosition);
        } else {
            displayNames.add(toPosition, (String) from);
            displayNames.remove(fromPosition + 1);
            displayValues.add(toPosition, displayValues.get(fromPosition));
            displayValues.remove(fromPosition + 1);
        }
        // Unlike the lists above, checkedList has its two end entries swapped rather than shifted,
        // so the entries between them keep their places.
        boolean isCheck = checkedList.get(toPosition);
        checkedList.set(toPosition, checkedList.get(fromPosition));
        checkedList.set(fromPosition, isCheck);
        // Turns animation back on so the next getView pass shows the rows sliding.
        animationEnabled = true;
        // Tells the host that the order changed, once per exchange.
        exchangeOrderListener.onExchangeOrder();
    }

    public void setOnExchangeOrderListener(onExchangeOrderListener exchangeOrderListener) {
        this.exchangeOrderListener = exchangeOrderListener;
    }

    /**
     * Picks the entry for type from the built-in table and opens the settings page with its texts
     * packed into a Bundle. A type that is not a key in the table makes getJSONObject throw, the
     * catch below swallows it, and nothing opens.
     */
    public void openKlineSettings(String type) {
        try {
            // The table is keyed by indicator name. Each entry holds KlineDes and KlineUseDes,
            // where each is an object whose "titles" array lists, in order, which of its own keys
            // to show. Some entries also hold nameDes, plus KlineIndexData and KlineChangeRange.
            // Only KlineDes, KlineUseDes and nameDes are put into the Bundle.
            klineDescription = new JSONObject("{\n" +
                    "    \"MACD\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"指数平滑异同平均线\",\n" +
                    "            \"算法\":\"运用两条不同速度（短期与长期）的平滑移动平均线EMA,来计算两者的正负差DIF（又称离差值），再由DIF的多日平均计算出MACD指（也称为异同平均数DEA、离差平均值DEA）\",\n" +
                    "            \"意义\":\"利用短期均线与长期均线之间的聚合与分离状况，对买进卖出时机进行研判\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"指标线：DIF线从下方上穿DEA线，金叉，买入；DIF线从上方下穿DEA线，死叉，卖出。\",\n" +
                    "            \"2.\":\"柱体颜色：MACD柱由红转绿，卖出信号；MACD柱由绿转红，买入信号。\",\n" +
                    "            \"3.\":\"背离：股价和MACD走势背离，趋势短期内将反转\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"nameDes\":[\"短期\",\"长期\",\"M\"],\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"12\", \"26\", \"9\"]\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"5\",\"40\"],[\"10\",\"100\"],[\"2\",\"40\"]]\n" +
                    "    },\n" +
                    "    \"成交量\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"成交量\",\n" +
                    "            \"算法\":\"一个时间单位成交数量之和\",\n" +
                    "            \"意义\":\"量价分析基石，最客观的要素之一\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"成交量增加：量增价涨，买入信号；量增价平，趋势临近；量增价跌，卖出观望。\",\n" +
                    "            \"2.\":\"持仓量平稳：量平价涨，持续买入；量平价跌，持续卖出。\",\n" +
                    "            \"3.\":\"持仓量减少：量减价升，继续持有；量减价平，警戒信号；量减价跌，卖出信号。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"5\", \"10\",\"20\"]\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"1\",\"250\"]]\n" +
                    "    },\n" +
                    "    \"KDJ\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"随机指标\",\n" +
                    "            \"算法\":\"计算周期（n日、n周等）的RSV值，即未成熟随机指标值，进而计算出K值、D值、J值\",\n" +
                    "            \"意义\":\"融合动量观念、强弱指标和移动平均线的一些优点，迅速、快捷、直观地研判行情\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"KD线：K线从下方上穿D线，金叉，买入；K线从上方下穿D线，死叉，卖出。\",\n" +
                    "            \"2.\":\"KD值：D值<20%超卖，买入信号，D值>80%超买，卖出信号；J值<10%超卖，买入信号，J值>100%超买，卖出信号。\",\n" +
                    "            \"3.\":\"背离：股价创新高，而KD值没有创新高，顶背离，卖出；股价创新低，而KD值没有创新低，为底背离，买入。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"9\", \"3\", \"3\"]\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"1\",\"100\"],[\"2\",\"40\"],[\"2\",\"40\"]]\n" +
                    "    },\n" +
                    "    \"K线均线\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"移动平均线\",\n" +
                    "            \"算法\":\"N日收盘价之和/N\",\n" +
                    "            \"意义\":\"判断趋势的形成，延续和反转\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"均线走势：均线向上，助涨，均线向下，助跌。\",\n" +
                    "            \"2.\":\"均线交叉：短期均线上穿长期均线，买入；短期下穿长期均线，卖出。\",\n" +
                    "            \"3.\":\"均线排列：多头排列说明上涨趋势，买入；空头排列说明下跌趋势，卖出。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"5\",\"10\",\"30\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"1\",\"250\"]]\n" +
                    "    },\n" +
                    "    \"RSI\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"相对强弱指标\",\n" +
                    "            \"算法\":\"根据一定时期内上涨点数和涨跌点数之和的比率进行计算\",\n" +
                    "            \"意义\":\"利用短期均线与长期均线之间的聚合与分离状况，对买进卖出时机进行研判\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：RSI在50以上为强势，在50以下为弱势。普遍意义上70以上为超买，考虑卖出；30以下为超卖，考虑买入。\",\n" +
                    "            \"2.\":\"交叉：短期RSI向上交叉突破长期RSI，金叉，买入；向下交叉长期RSI，死叉，卖出。\",\n" +
                    "            \"3.\":\"背离：股价创新高，而RSI值没有创新高，顶背离，卖出；股价创新低，而RSI值没有创新低，为底背离，买入。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"nameDes\":[\"短期\",\"中期\",\"长期\"],\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"6\", \"12\",\"24\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"],[\"2\",\"100\"],[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"PSY\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"心理线指标\",\n" +
                    "            \"算法\":\"N日上涨天数比例的M日移动平均\",\n" +
                    "            \"意义\":\"将一定时期内投资者趋向买方或卖方的心理事实转化为数值，从而判断股价的未来趋势\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：PSY大于75，超卖，买入。大于83信号更强；PSY小于25，超买，卖出，小于17信号更强，小于10极强。\",\n" +
                    "            \"2.\":\"交叉：当PSY曲线向上突破PSYMA曲线时，为买入时机；当PSY曲线向下跌破PSYMA曲线后，为卖出时机。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"nameDes\":[\"N\",\"M\"],\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"12\", \"6\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"],[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"BOLL\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"布林线指标\",\n" +
                    "            \"算法\":\"中轨线=N日的移动平均线；上轨线=中轨线+两倍的标准差；下轨线=中轨线－两倍的标准差\",\n" +
                    "            \"意义\":\"提出“股价信道”概念，股价信道的宽窄随着股价波动幅度的大小而变化。灵活、直观，具备趋势性\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"信道宽度：开口由宽收窄，股价将会选择方向突破。开口越小力度越大。可参考量化值：上下轨数值差接近10%。\",\n" +
                    "            \"2.\":\"轨道形态：布林线轨道具备压力和支撑作用。形态上上中下三条轨道同时向上，强势，买入；同时向下，弱势，卖出。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"nameDes\":[\"标准差\",\"宽度\"],\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"20\",\"2\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"5\",\"300\"],[\"1\",\"10\"]]\n" +
                    "    },\n" +
                    "    \"W%R\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"威廉超买超卖指数\",\n" +
                    "            \"算法\":\"利用“最后一周期”最高价、最低价、收盘价，计算当日收盘价所处“最后一周期”价格区间的相对百分位置\",\n" +
                    "            \"意义\":\"兼具超买超卖和强弱分界的指标，度量市场状态\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：W%R高于80，超卖，买入；W%R低于20，超买，卖出。\",\n" +
                    "            \"2.\":\"背离：价格和W%R走势背离，价格即将反转。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"14\", \"28\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"],[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"CCI\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"顺势指标\",\n" +
                    "            \"算法\":\"中价与中价的N日内移动平均的差除以N日内中价的平均绝对偏差（等于最高价、最低价和收盘价之和除以3\",\n" +
                    "            \"意义\":\"根据股价平均绝对偏差判断股价是否已超出常态分布范围\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：CCI从下往上突破+100，进入非常态区间，买入；CCI从上往下突破+100回到正常区间，卖出。CCI从上往下突破-100到非常态区间，卖出或持币观望；由下往上突破-100回到正常区间，买入。\",\n" +
                    "            \"2.\":\"背离：价格创新高而CCI走低，顶背离，卖出；价格创新低而CCI走高，底背离，买入。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"14\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"BIAS\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"乖离率\",\n" +
                    "            \"算法\":\"乖离率=[(当日收盘价-N日平均价)/N日平均价]*100%\",\n" +
                    "            \"意义\":\"依据葛兰碧移动均线八大法则派生，适合配合KDJ和布林线等指标使用，信号灵活\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：股价大于平均线，则为正乖离；股价小于平均线，则为负乖离；乖离率约大则越接近超卖超买，价格将翻转。正乖离率达到历史峰值，卖出。负乖利率达到历史峰值，买入。\",\n" +
                    "            \"titles\":[\"1.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"6\", \"12\",\"24\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"],[\"2\",\"100\"],[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"ASI\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"振动升降指标\",\n" +
                    "            \"算法\":\"以开盘、最高、最低、收盘价与前一交易日的各种价格相比较作为计算因子\",\n" +
                    "            \"意义\":\"具备领先股价的功能，信号较少但是较为准确\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：ASI指标领先股价，提早突破前次ASI高点或低点，则次一日之后的股价必然能突破前次高点或低点。\",\n" +
                    "            \"2.\":\"背离：价格创新高而ASI走低，顶背离，卖出；价格创新低而ASI走高，底背离，买入。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"6\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"VR\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"成交量比率\",\n" +
                    "            \"算法\":\"VR=（AVS+1/2CVS）/（BVS+1/2CVS）。其中AVS，BVS，CVS分别为上涨日，下跌日，持平日成交量之和\",\n" +
                    "            \"意义\":\"以成交量的变化确认低价和高价，从而确定买卖时机\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：70以下可买入，160以上可卖出。其中买入信号更为准确，卖出信号可结合其他指标。\",\n" +
                    "            \"2.\":\"背离：价格创新高而AV走低，顶背离，卖出；价格创新低而AV走高，底背离，买入。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"24\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"12\",\"100\"]]\n" +
                    "    },\n" +
                    "    \"OBV\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"能量潮\",\n" +
                    "            \"算法\":\"以某日为基期，逐日累计每日上市股票总成交量，若隔日指数或股票上涨，则基期OBV加上本日成交量为本日OBV。隔日指数或股票下跌，则基期OBV减去本日成交量为本日OBV\",\n" +
                    "            \"意义\":\"通过统计成交量变动的趋势来推测股价趋势\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：由负累积数转正累积数，买入信号；由正累积数转负累积数，卖出信号。\",\n" +
                    "            \"2.\":\"趋势：价格向上而OBV线向下，股价可能会跌。价格向下而OBV线向上，价格可能反转。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\"]\n" +
                    "        },\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[]\n" +
                    "    },\n" +
                    "    \"DMA\":{\n" +
                    "        \"KlineDes\":{\n" +
                    "            \"名称\":\"平行线差指标\",\n" +
                    "            \"算法\":\"DMA=股价短期平均值—股价长期平均值 AMA=DMA短期平均值\",\n" +
                    "            \"意义\":\"利用两条不同期间的平均线，来判断当前买卖能量的大小和未来价格趋势\",\n" +
                    "            \"titles\":[\"名称\",\"算法\",\"意义\"]\n" +
                    "        },\n" +
                    "        \"KlineUseDes\":{\n" +
                    "            \"1.\":\"数值：DMA和AMA均>0并向上移动，多头行情，可买入；DMA和AMA均<0并向下移动，空头行情。\",\n" +
                    "            \"2.\":\"交叉：DMA线向上交叉AMA线，买进；DMA线向下交叉AMA线，卖出。\",\n" +
                    "            \"3.\":\"背离：DMA指标与股价产生背离时的交叉信号，可信度更高。\",\n" +
                    "            \"titles\":[\"1.\",\"2.\",\"3.\"]\n" +
                    "        },\n" +
                    "        \"nameDes\":[\"短期\",\"长期\",\"M\"],\n" +
                    "        \"KlineIndexData\":{\n" +
                    "            \"show\":\"1\",\n" +
                    "            \"klineData\":[\"10\", \"50\",\"10\"],\n" +
                    "            \"editShow\":\"yes\"\n" +
                    "        },\n" +
                    "        \"KlineChangeRange\":[[\"2\",\"100\"],[\"10\",\"100\"],[\"2\",\"100\"]]\n" +
                    "    }\n" +
                    "}\n").getJSONObject(type);
            Bundle bundle = new Bundle();
            // Builds two parallel arrays: each title from "titles", and the value stored under
            // that title. Example: MACD has three titles, so both arrays get length 3. A title
            // with no matching key makes get throw, which abandons the whole call.
            if (klineDescription != null && klineDescription.has("KlineDes")) {
                //		获取kline的说明
                JSONObject jsonKlineDes = klineDescription.getJSONObject("KlineDes");
                String[] KlineDestitle = new String[jsonKlineDes.getJSONArray("titles").length()];
                String[] KlineDesvalue = new String[jsonKlineDes.getJSONArray("titles").length()];
                for (int i = 0; i < jsonKlineDes.getJSONArray("titles").length(); i++) {
                    KlineDestitle[i] = jsonKlineDes.getJSONArray("titles").getString(i);
                    KlineDesvalue[i] = jsonKlineDes.get(KlineDestitle[i]).toString();
                }
                bundle.putStringArray("KlineDestitle", KlineDestitle);
                bundle.putStringArray("StringKlineDes", KlineDesvalue);
            }
            // Same shape as the KlineDes block, but written under the KlineUseDes bundle keys. The
            // entry count varies by indicator: BIAS has one, PSY has two, and MACD has three.
            if (klineDescription != null && klineDescription.has("KlineUseDes")) {
                //		获取kline的说明
                JSONObject jsonKlineDes = klineDescription.getJSONObject("KlineUseDes");
                String[] KlineDestitle = new String[jsonKlineDes.getJSONArray("titles").length()];
                String[] KlineDesvalue = new String[jsonKlineDes.getJSONArray("titles").length()];
                for (int i = 0; i < jsonKlineDes.getJSONArray("titles").length(); i++) {
                    KlineDestitle[i] = jsonKlineDes.getJSONArray("titles").getString(i);
                    KlineDesvalue[i] = jsonKlineDes.get(KlineDestitle[i]).toString();
                }
                bundle.putStringArray("KlineUseDestitle", KlineDestitle);
                bundle.putStringArray("StringKlineUseDes", KlineDesvalue);
            }
            // Only the MACD, RSI, PSY, BOLL and DMA entries carry nameDes. For every other type
            // the Bundle simply lacks this key.
            if (klineDescription != null && klineDescription.has("nameDes") && klineDescription.getJSONArray("nameDes") != null) {
                String[] nameDes = new String[klineDescription.getJSONArray("nameDes").length()];
                for (int i = 0; i < klineDescription.getJSONArray("nameDes").length(); i++) {
                    nameDes[i] = klineDescription.getJSONArray("nameDes").getString(i);
                }
                bundle.putStringArray("nameDes", nameDes);
            }
            // The indicator name itself becomes the page title.
            bundle.putString("title", type);
            // Hands the Bundle to GmuManager to open the kline settings route. The route string
            // and bundle keys must match what that page reads.
            GmuManager.getInstance().openGmu(context, "gmu://kline_settings", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, getView leaves the highlighted row visible instead of hiding it.
     */
    public void setSuppressHighlight(boolean suppress) {
        suppressHighlight = suppress;
    }

    /**
     * Builds a 100 ms slide by the given pixel offsets from the view's own spot. fillAfter keeps
     * the row at its end position after the animation stops. The interpolator set last,
     * AccelerateInterpolator, is the one in effect.
     */
    public Animation createSlideAnimation(int offsetX, int offsetY) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, offsetX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, offsetY);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setFillAfter(true);
        translate.setDuration(100);
        translate.setInterpolator(new AccelerateInterpolator());
        return translate;
    }

    /**
     * Reads from the working list, not itemNames. resetDisplayLists must have filled it, or get
     * throws.
     */
    public Object getDisplayName(int position) {
        return displayNames.get(position);
    }

    /**
     * Returns the live list, so changes made by the caller also change what the adapter shows.
     */
    public ArrayList<String> getItemNames() {
        return itemNames;
    }

    /**
     * Returns null for a null list or a position at or past the end. A negative position still
     * reaches get and throws.
     */
    public String getNameAt(int position) {
        if (null != itemNames && itemNames.size() > position) {
            return itemNames.get(position);
        } else {
            return null;
        }
    }

    /**
     * Starts a drag session: both working lists are rebuilt in the current itemNames order. A name
     * missing from checkedByName becomes the text "null", which Boolean.valueOf later reads as
     * false.
     */
    public void resetDisplayLists() {
        displayNames.clear();
        for (String name : itemNames) {
            displayNames.add(name);
        }
        displayValues.clear();
        for (String name : itemNames) {
            displayValues.add(String.valueOf(checkedByName.get(name)));
        }
    }

    /**
     * Stores the normal and pressed row colors. Both must be set before getView adds the selector.
     */
    public void setTouchPosition(int backgroundColor, int highlightedColor) {
        cellHighlightedColor = highlightedColor;
        cellBackgroundColor = backgroundColor;
    }

    /**
     * Commits a drag: the on-screen order is written into itemNames, then both the values list and
     * the position map are rebuilt from the name map. displayNames must be non-empty, or get(0)
     * throws.
     */
    public void reorderItems() {
        // If the "成交量" entry is first, the order is copied as is. Otherwise the first two entries
        // are swapped on the way back. Example: [MACD, 成交量, KDJ] becomes [成交量, MACD, KDJ].
        if (displayNames.get(0).toString().equals("成交量")) {
            itemNames.clear();
            for (String name : displayNames) {
                itemNames.add(name);
            }
        } else {
            itemNames.clear();
            int len = displayNames.size();
            for (int i = 0; i < len; i++) {
                // swap the first two entries
                int position = i == 0 ? 1 : i == 1 ? 0 : i;
                itemNames.add(displayNames.get(position));
            }
        }
        // Values are looked up by name, so each switch state follows its indicator to its new row.
        displayValues.clear();
        for (String name : itemNames) {
            displayValues.add(String.valueOf(checkedByName.get(name)));
        }
        // Rebuilds the position map to match the new order. Example: names [成交量, MACD] with
        // {成交量:true, MACD:false} give {0:true, 1:false}.
        getCheckedMap().clear();
        for (int j = 0; j < itemNames.size(); j++) {
            getCheckedMap().put(j, Boolean.valueOf(displayValues.get(j)));
        }
    }

    /**
     * Only 1 and 0 start a slide in getView. Any other value leaves rows still.
     */
    public void setAnimDirection(int direction) {
        animDirection = direction;
    }

    public void setAnimDistance(int distance) {
        animDistance = distance;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return itemNames == null ? 0 : itemNames.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the indicator name, or null when the position is out of range.
        return getNameAt(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids move with rows when the order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so listeners and
        // animations from an earlier row never carry over.
        View v = LayoutInflater.from(context).inflate(R.layout.hlqg_item_klinelist_element, null);
        // The pressed-state selector is added only after setTouchPosition has set both colors.
        if (cellBackgroundColor != Integer.MIN_VALUE && cellHighlightedColor != Integer.MIN_VALUE) {
            v.setBackgroundDrawable(GmuUtils.createSelector(cellBackgroundColor, cellHighlightedColor));
        }
        final String name = itemNames.get(position);
        View dragImageView = v.findViewById(R.id.dragId);
        LinearLayout container = (LinearLayout) v.findViewById(R.id.container);
        TextView nameTextView = (TextView) v.findViewById(R.id.stock_name);
        ImageView settingsBt = (ImageView) v.findViewById(R.id.kline_set);
        final SwitchView switchView = (SwitchView) v.findViewById(R.id.view_switch);
        nameTextView.setText(name);
        // The "成交量" row has no drag handle.
        if (name.equals("成交量")) {
            dragImageView.setVisibility(View.GONE);
        } else {
            dragImageView.setVisibility(View.VISIBLE);
        }
        // The switch is shown for every row except "成交量", "MACD" and "KDJ", so those three cannot
        // be turned off from this list.
        if (!name.equals("成交量") && !name.equals("MACD") && !name.equals("KDJ")) {
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
        }

        settingsBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read at click time using the position captured when this row was
                // built.
                openKlineSettings(itemNames.get(position));
            }
        });

        switchView.setOnStateChangedListener(
                new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(View v) {
                        // Each toggle updates both maps, so the state is kept by position and by
                        // name.
                        switchView.setOpened(true);
                        checkedByPosition.put(position, true);
                        checkedByName.put(itemNames.get(position), true);
                        setCheckedMap(checkedByPosition);
                    }

                    @Override
                    public void toggleToOff(View v) {
                        switchView.setOpened(false);
                        checkedByPosition.put(position, false);
                        checkedByName.put(itemNames.get(position), false);
                        setCheckedMap(checkedByPosition);
                    }
                }

        );
        // Starts the switch from the position map. If there is no entry for this position, get
        // returns null and unboxing it throws, so the map must cover every row.
        switchView.setOpened(getCheckedMap().get(position));

        // Drag feedback: the dragged row is blanked out to leave a gap, and the rows on one side
        // of it slide toward it.
        if (animationEnabled) {
            // Only the row's contents and drag handle are hidden, so the row keeps its space in
            // the list.
            if (position == highlightPosition && !suppressHighlight) {
                container.setVisibility(View.INVISIBLE);
                dragImageView.setVisibility(View.INVISIBLE);
            }
            // Example: highlightPosition 2, direction 1 and distance 120 slide rows 3 and beyond
            // up by 120 px. With direction 0, rows 0 and 1 would instead slide down by 120 px.
            if (animDirection != -1) {
                if (animDirection == 1) {
                    if (position > highlightPosition) {
                        v.startAnimation(createSlideAnimation(0, -animDistance));
                    }
                } else if (animDirection == 0) {
                    if (position < highlightPosition) {
                        v.startAnimation(createSlideAnimation(0, animDistance));
                    }
                }
            }
        }
        // The name color comes from the optional style config. Integer.MIN_VALUE means no color is
        // configured, and the layout default stays.
        if (config != null) {
            int color = config.getStyleColor("stockNameColor");
            if (color != Integer.MIN_VALUE) {
                nameTextView.setTextColor(color);
            }
        }

        return v;
    }

    /**
     * Called at the end of every exchangeItems call.
     */
    public interface onExchangeOrderListener {
        void onExchangeOrder();
    }
}
