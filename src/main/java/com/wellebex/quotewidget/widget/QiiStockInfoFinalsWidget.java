/*
 * Displays a company's financial summary as labelled key and value rows, inflated from a layout
 * into this vertical LinearLayout. setStockMeansInfoData writes the view model's ten figures into
 * the value views and then applies the stored title, line and key colors. setStockMeansInfoColor
 * only stores colors, so they show on the next data call. A color equal to Integer.MIN_VALUE
 * leaves that group with its layout color, and clearAllChildrenView blanks the values but keeps
 * labels and colors.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.viewmodel.StockFinalInfoViewModel;

/**
 * 财务概况
 */
public class QiiStockInfoFinalsWidget extends LinearLayout
{
    private TextView businessIncomeView; // 商业标题
    private View firstLine, secondLine; // 分割线
    private TextView assetsHeaderView;// 资产标题
    private TextView basicEpsValue,totalOperRevenuepsValue, epsValue,napsValue,totalNonCurrentAssetsValue,totalCurrentAssetsValue,
            totalAssetsValue,totalCurrentLiabilityValue,totalLiabilityValue,
            totalShareholderEquityValue; // 财务概况
    
    //第一部分的key
    private TextView basicEpsKey,totalOperRevenuepsKey,epsKey,napsKey,totalNonCurrentAssetsKey,totalCurrentAssetsKey,totalAssetsKey,totalCurrentLiabilityKey;
    //第二部分的key
    private TextView totalLiabilityKey,totalShareholderEquityKey;
    
    //缺省的颜色值
    private int titleColor = 0xff666666;
    /**
     * Applied in setStockMeansInfoData to the key labels and to the value texts alike.
     */
    private int keyColor = 0xff999999;
    /**
     * Background of the two divider views; none of the three defaults equals Integer.MIN_VALUE, so
     * every color pass runs until a caller stores that value.
     */
    private int lineColor = 0xff000333;
    
    /**
     * Delegates to the two-argument constructor, so both creation paths run init.
     */
    public QiiStockInfoFinalsWidget (Context context)
    {
        this(context, null);
    }
    
    public QiiStockInfoFinalsWidget(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        init(context);
    }
    
    /**
     * Must run before any setter, because every setter dereferences the views looked up here; each
     * id has to exist in hlsdb_widget_stock_info_final or its field stays null.
     */
    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.hlsdb_widget_stock_info_final, this);
        
        businessIncomeView = (TextView) findViewById(R.id.hlsdb_businessIncomeTextView);
        firstLine = findViewById(R.id.hlsdb_line1);
        secondLine = findViewById(R.id.hlsdb_line2);
        assetsHeaderView = (TextView) findViewById(R.id.hlsdb_assetsHeaderTextView);
        
        basicEpsValue = (TextView) findViewById(R.id.hlsdb_basic_eps_value);
        epsKey=(TextView) findViewById(R.id.hlsdb_eps_key);
        napsKey=(TextView) findViewById(R.id.hlsdb_naps_key);
        totalNonCurrentAssetsKey=(TextView) findViewById(R.id.hlsdb_total_non_current_assets_key);
        totalCurrentAssetsKey=(TextView) findViewById(R.id.hlsdb_total_current_assets_key);
        totalAssetsKey=(TextView) findViewById(R.id.hlsdb_total_assets_key);
        totalCurrentLiabilityKey=(TextView) findViewById(R.id.hlsdb_total_current_liability_key);
        totalLiabilityKey=(TextView) findViewById(R.id.hlsdb_total_liability_key);
        totalShareholderEquityKey=(TextView) findViewById(R.id.hlsdb_total_shareholder_equity_key);
        
        basicEpsKey=(TextView) findViewById(R.id.hlsdb_basic_eps_key);
        totalOperRevenuepsKey=(TextView) findViewById(R.id.hlsdb_total_oper_revenueps_key);
        
        totalOperRevenuepsValue=(TextView) findViewById(R.id.hlsdb_total_oper_revenueps_value);
        epsValue=(TextView) findViewById(R.id.hlsdb_eps_value);
        napsValue=(TextView) findViewById(R.id.hlsdb_naps_value);
        totalNonCurrentAssetsValue=(TextView) findViewById(R.id.hlsdb_total_non_current_assets_value);
        totalCurrentAssetsValue=(TextView) findViewById(R.id.hlsdb_total_current_assets_value);
        totalAssetsValue=(TextView) findViewById(R.id.hlsdb_total_assets_value);
        totalCurrentLiabilityValue=(TextView) findViewById(R.id.hlsdb_total_current_liability_value);
        totalLiabilityValue=(TextView) findViewById(R.id.hlsdb_total_liability_value);
        totalShareholderEquityValue=(TextView) findViewById(R.id.hlsdb_total_shareholder_equity_value);
    }
    
    /**
     * 清空所有的子视图信息
     * 
     */
    public void clearAllChildrenView()
    {
        // Only the value texts are emptied; keys, headers, dividers and stored colors stay, so a
        // later setStockMeansInfoData call restores the full display.
        basicEpsValue.setText("");
        totalOperRevenuepsValue.setText("");
        epsValue.setText("");
        napsValue.setText("");
        totalNonCurrentAssetsValue.setText("");
        totalCurrentAssetsValue.setText("");
        totalAssetsValue.setText("");
        totalCurrentLiabilityValue.setText("");
        totalLiabilityValue.setText("");
        totalShareholderEquityValue.setText("");
        
    }
    
    /**
     * 设置可变色彩的参数
     * @param titleColor
     * @param lineColor
     * @param keyColor
     */
    public void setStockMeansInfoColor(int titleColor,int lineColor,int keyColor)
    {
        // The parameters come in the order title, line, key; nothing is repainted here, and the
        // values take effect when setStockMeansInfoData next runs.
        this.titleColor = titleColor;
        this.keyColor = keyColor;
        this.lineColor = lineColor;
    }
    
    /**
     * 设置其它数据源
     * @param finalInfo
     */
    public void setStockMeansInfoData(StockFinalInfoViewModel finalInfo)
    {
        // A null view model changes nothing, leaving the previous values and colors on screen.
        if (finalInfo != null)
        {
            basicEpsValue.setText(finalInfo.getBasicEps());
            totalOperRevenuepsValue.setText(finalInfo.getTotalOperRevenueps());
            epsValue.setText(finalInfo.getEps());
            napsValue.setText(finalInfo.getNaps());
            totalNonCurrentAssetsValue.setText(finalInfo.getTotalNonCurrentAssets());
            totalCurrentAssetsValue.setText(finalInfo.getTotalCurrentAssets());
            totalAssetsValue.setText(finalInfo.getTotalAssets());
            totalCurrentLiabilityValue.setText(finalInfo.getTotalCurrentLiability());
            totalLiabilityValue.setText(finalInfo.getTotalLiability());
            totalShareholderEquityValue.setText(finalInfo.getTotalShareHolderEquity());
            
            // Integer.MIN_VALUE marks a color as unset, so that group keeps the colors from the
            // layout; the same check guards the lines and keys below.
            if(titleColor != Integer.MIN_VALUE)
            {
                businessIncomeView.setTextColor(titleColor);
                assetsHeaderView.setTextColor(titleColor);
            }
            
            if(lineColor != Integer.MIN_VALUE)
            {
                firstLine.setBackgroundColor(lineColor);
                secondLine.setBackgroundColor(lineColor);
            }    
            
            //设置key的色彩
            if(keyColor != Integer.MIN_VALUE)
            {
                // One color serves labels and their values, so keys and figures cannot be colored
                // apart through this widget.
                basicEpsKey.setTextColor(keyColor);
                totalOperRevenuepsKey.setTextColor(keyColor);
                napsKey.setTextColor(keyColor);
                totalNonCurrentAssetsKey.setTextColor(keyColor);
                totalCurrentAssetsKey.setTextColor(keyColor);
                totalAssetsKey.setTextColor(keyColor);
                totalCurrentLiabilityKey.setTextColor(keyColor);
                totalLiabilityKey.setTextColor(keyColor);
                totalShareholderEquityKey.setTextColor(keyColor);
                
                epsKey.setTextColor(keyColor);
                // The value views take keyColor too; titleColor and lineColor never reach them.
                basicEpsValue.setTextColor(keyColor);
                totalOperRevenuepsValue.setTextColor(keyColor);
                epsValue.setTextColor(keyColor);
                napsValue.setTextColor(keyColor);
                totalNonCurrentAssetsValue.setTextColor(keyColor);
                totalCurrentAssetsValue.setTextColor(keyColor);
                totalAssetsValue.setTextColor(keyColor);
                totalCurrentLiabilityValue.setTextColor(keyColor);
                totalLiabilityValue.setTextColor(keyColor);
                totalShareholderEquityValue.setTextColor(keyColor);
            }
        }
    }
}
