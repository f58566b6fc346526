/*
 * Shows a company profile, its share capital figures and a shareholder list inside a vertical
 * LinearLayout inflated from a layout. setStockMeansInfoData fills the profile and capital text
 * views, applies the stored tab, content and divider colors, then builds one two-column row per
 * shareholder and appends it to tenShareHolderLayout. Rows there are appended and not replaced, so
 * clearAllChildrenView has to run between data calls or holders are listed twice.
 * setStockMeansInfoColor only stores colors for the next data call.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.viewmodel.StockMeansInfoViewModel;

import java.util.ArrayList;

/**
 * 公司概况和10大企业的数据界面
 */
public class QiiStockInfoMeansWidget extends LinearLayout
{
    /**
     * 页面显示和数据源
     */
    private TextView companyNameValue;
    private TextView companyProfileTab;// 公司概况标题
    private TextView capitalStockTab;// 资本概况
    private TextView companyIndustryValue;// 所属行业
    private TextView companyWorkAddressValue;// 办公地址
    private TextView companyIntroduceValue;// 公司简介
    private TextView capitalStockTotalValue;// 总股本
    private TextView capitalStockCirculateAValue;// A股流通
    private TextView capitalStockCirculateARadioValue;// 流通A股比
    
    /**
     * Label views for the profile and capital rows, colored with contentTextColor;
     * capitalStockCirculateARadioTenTab instead takes tabTextColor like the section headings.
     */
    private TextView companyNameTab,companyIndustryTab,companyWorkAddressTab,companyIntroduceTab,capitalStockTotalTab;
    private TextView capitalStockCirculateATab,capitalStockCirculateARadioTab,capitalStockCirculateARadioTenTab;
    private LinearLayout tenShareHolderLayout;// 十大股东
    
    /**
     * 分割线
     */
    private View splitLine1,splitLine2,splitLine3;
    
    /**
     * 设置文本的颜色值
     */
    private int tabTextColor = 0xff666666;
    /**
     * Used for labels, values and every generated shareholder cell.
     */
    private int contentTextColor = 0xff999999;
    /**
     * Divider background; an Integer.MIN_VALUE here is replaced by a resource color on the next
     * data call.
     */
    private int splitLineColor = 0xff000333;
    
    /**
     * Needed to construct the shareholder row layouts and text views when data arrives.
     */
    private Context context;
    
    public QiiStockInfoMeansWidget (Context context)
    {
        this(context, null);
        this.context = context;
    }
    
    /**
     * Stores context before init so later row creation can use it; init fills every view field.
     */
    public QiiStockInfoMeansWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        init(context);
    }
    
    /**
     * 设置可变色彩的参数
     * @param tableColor
     * @param lineColor
     * @param contentColor
     */
    public void setStockMeansInfoColor(int tableColor,int lineColor,int contentColor)
    {
        // Nothing is repainted here. Passing Integer.MIN_VALUE for the tab or line color makes the
        // next data call substitute a resource color.
        this.tabTextColor = tableColor;
        this.contentTextColor = contentColor;
        this.splitLineColor = lineColor;
    }
    
    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        // Each id must exist in hlsdb_widget_stock_info_means, because setStockMeansInfoData
        // dereferences these fields without null checks.
        inflate(context, R.layout.hlsdb_widget_stock_info_means, this);
        
        companyNameValue = (TextView) findViewById(R.id.hlsdb_company_name_value);
        companyProfileTab = (TextView) findViewById(R.id.hlsdb_company_profile_tab);
        capitalStockTab = (TextView) findViewById(R.id.hlsdb_capital_stock_tab);
        capitalStockCirculateARadioTenTab = (TextView) findViewById(R.id.hlsdb_capital_stock_circulation_a_radio_ten_tab);
        companyIndustryValue = (TextView) findViewById(R.id.hlsdb_company_industry_value);
        companyWorkAddressValue = (TextView) findViewById(R.id.hlsdb_company_work_address_value);
        companyIntroduceValue = (TextView) findViewById(R.id.hlsdb_company_intruduce_value);
        capitalStockTotalValue = (TextView) findViewById(R.id.hlsdb_capital_stock_total_value);
        capitalStockCirculateAValue = (TextView) findViewById(R.id.hlsdb_capital_stock_circulation_a_value);
        capitalStockCirculateARadioValue = (TextView) findViewById(R.id.hlsdb_capital_stock_circulation_a_radio_value);
        tenShareHolderLayout = (LinearLayout) findViewById(R.id.hlsdb_ten_share_holder_value_tl);
        
        companyNameTab = (TextView) findViewById(R.id.hlsdb_company_name_tab);
        companyIndustryTab = (TextView) findViewById(R.id.hlsdb_company_industry_tab);
        companyWorkAddressTab = (TextView) findViewById(R.id.hlsdb_company_work_address_tab);
        companyIntroduceTab=(TextView) findViewById(R.id.hlsdb_company_intruduce_tab);
        capitalStockTotalTab=(TextView) findViewById(R.id.hlsdb_capital_stock_total_tab);
        capitalStockCirculateATab=(TextView) findViewById(R.id.hlsdb_capital_stock_circulation_a_tab);
        capitalStockCirculateARadioTab=(TextView) findViewById(R.id.hlsdb_capital_stock_circulation_a_radio_tab); 
        
        splitLine1=findViewById(R.id.hlsdb_SpliteLine01);
        splitLine2=findViewById(R.id.hlsdb_SpliteLine02);
        splitLine3=findViewById(R.id.hlsdb_SpliteLine03);
    }
    
    /**
     * 清空所有子视图的内容
     */
    public void clearAllChildrenView()
    {
        // Blanks the profile and capital values and removes every generated shareholder row;
        // labels and colors are kept.
        companyNameValue.setText("");
        companyIndustryValue.setText("");
        companyWorkAddressValue.setText("");
        companyIntroduceValue.setText("");
        capitalStockTotalValue.setText("");
        capitalStockCirculateAValue.setText("");
        capitalStockCirculateARadioValue.setText("");
        
        // With no rows present, the layout is left untouched.
        if(tenShareHolderLayout!=null&&tenShareHolderLayout.getChildCount()>0){
        	tenShareHolderLayout.removeAllViews();
        }
    }
    
    /**
     * 设置股票的静态信息
     * @param stockInfo
     */
    public void setStockMeansInfoData(StockMeansInfoViewModel stockInfo,boolean isAllShareHolder){

        // These params are created once per call and shared by every row and cell built below.
        // Weights 3 and 1 over a zero width give the holder name three quarters of each row and
        // the percentage one quarter.
        LinearLayout.LayoutParams rowLayoutLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams leftLayoutParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        leftLayoutParam.weight = 3;
        LinearLayout.LayoutParams rightLayoutParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        rightLayoutParam.weight = 1;
        if(stockInfo != null)
        {
            // A MIN_VALUE tab or line color is replaced by a resource color and stored in the
            // field, so later calls keep that color without checking again.
            if(tabTextColor == Integer.MIN_VALUE)
            {
                tabTextColor = this.getResources().getColor(R.color.hlsdb_button_hit);
            }
            
            if(splitLineColor == Integer.MIN_VALUE)
            {
                splitLineColor = this.getResources().getColor(R.color.hlsdb_white_c);
            }
            
            //头部名称
            companyNameValue.setText(stockInfo.getCompanyName());
            companyIndustryValue.setText(stockInfo.getCompanyIndustry());
            companyWorkAddressValue.setText(stockInfo.getCompanyWorkAddress());           
            companyIntroduceValue.setText(stockInfo.getCompanyIntruduce());
            capitalStockTotalValue.setText(stockInfo.getCapitalStockTotal());
            capitalStockCirculateAValue.setText(stockInfo.getCapitalStockCirculateA());
            capitalStockCirculateARadioValue.setText(stockInfo.getCapitalStockCirculateARadio());
            
            //文字颜色可设置
            capitalStockCirculateARadioTenTab.setTextColor(tabTextColor);
            companyProfileTab.setTextColor(tabTextColor);
            capitalStockTab.setTextColor(tabTextColor);
            
            // Unlike the tab and line colors, a MIN_VALUE content color gets no substitute; the
            // labels and values keep their layout colors.
            if(contentTextColor != Integer.MIN_VALUE)
            {
                companyNameTab.setTextColor(contentTextColor);
                companyIndustryTab.setTextColor(contentTextColor);
                companyWorkAddressTab.setTextColor(contentTextColor);
                companyIntroduceTab.setTextColor(contentTextColor);
                capitalStockTotalTab.setTextColor(contentTextColor);
                capitalStockCirculateATab.setTextColor(contentTextColor);
                capitalStockCirculateARadioTab.setTextColor(contentTextColor);
                
                companyNameValue.setTextColor(contentTextColor);
                companyIndustryValue.setTextColor(contentTextColor);
                companyWorkAddressValue.setTextColor(contentTextColor);
                companyIntroduceValue.setTextColor(contentTextColor);
                capitalStockTotalValue.setTextColor(contentTextColor);
                capitalStockCirculateAValue.setTextColor(contentTextColor);
                capitalStockCirculateARadioValue.setTextColor(contentTextColor);
            }
            
            //分割线的色彩控制
            splitLine1.setBackgroundColor(splitLineColor);
            splitLine2.setBackgroundColor(splitLineColor);
            splitLine3.setBackgroundColor(splitLineColor);
            
            // 14 density-independent units are converted to pixels and truncated, e.g. density
            // 2.625 gives 36.75 and then 36; the size is applied with COMPLEX_UNIT_PX below, so it
            // is not scaled a second time.
            int textSize = (int)(this.getResources().getDisplayMetrics().density * 14);
            
            // 内容的主体部分
            int paddingLeft=0,paddingRight=0;
            // The flag goes to the view model to choose which list comes back; a null or empty
            // list adds no rows.
            ArrayList<StockFinalInfoTenShareHolder> shareHolderList = stockInfo.getTenShareHolderLists(isAllShareHolder);
            if(shareHolderList != null)
            {
                int dataSize = shareHolderList.size();
                if(dataSize > 0)
                {
                    for (int j = 0; j < dataSize; j++)
                    {
                        StockFinalInfoTenShareHolder shareHolderItem = shareHolderList.get(j);
                        // Each holder becomes a horizontal row with 10 pixels of top and bottom
                        // padding and no side padding, placed below any rows already present.
                        LinearLayout rowLayout = new LinearLayout(this.context);
                        rowLayout.setLayoutParams(rowLayoutLayoutParam);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setPadding(paddingLeft, 10, paddingRight, 10);
                        // Column 0 shows getShLst and column 1 getPctOfTotalShares, matching the
                        // left and right params chosen in the loop.
                        String dataContent[]={shareHolderItem.getShLst(),shareHolderItem.getPctOfTotalShares()};
                        
                        // i == 0 left-aligns in the wide column and i == 1 right-aligns in the
                        // narrow one.
                        for(int i = 0 ; i < 2 ; i ++)
                        {
                            TextView textView = new TextView(this.context);
                            if (i==0)
                            {
                                textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                                textView.setLayoutParams(leftLayoutParam);
                            }
                            else if(i == 1)
                            {
                                textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                                textView.setLayoutParams(rightLayoutParam);
                            }
                            // Cells take the content color and the pixel size computed above.
                            textView.setTextColor(contentTextColor);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(dataContent[i]);
                            
                            rowLayout.addView(textView);
                        }
                        // Appended after existing children, which is why clearAllChildrenView has
                        // to come before a reload.
                        tenShareHolderLayout.addView(rowLayout);
                    }
                }
            }
        }
    }
    
    
}
