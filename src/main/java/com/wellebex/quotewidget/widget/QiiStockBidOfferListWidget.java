/*
 * Shows five bid and five offer levels of a quote in a table inflated from a layout, keeping each
 * row and its price and volume TextView in five-slot arrays that init fills once. setData reads a
 * RealtimeViewModel and takes one of two paths: for futures it hides every bid row and the first
 * three offer rows, and writes only the best bid and best offer into offer slots 4 and 3 through
 * the Fu setters. Otherwise it fills five levels per side through setBidPrices, setOfferPrices and
 * the volume setters. Tapping a row hands its price text to the IOnPriceSelected listener when
 * that text parses as a number.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

/**
 * 五档的展示控件
 */
public class QiiStockBidOfferListWidget extends FrameLayout
{

    /**
     * 记录叫买的所有数量
     */
    TextView bidVolumeViews[];
    /**
     * 记录叫买的所有价格
     */
    TextView bidPriceViews[];
    
    /**
     * 叫卖的数量
     */
    TextView offerVolumeViews[];
    /**
     * 叫卖的价格
     */
    TextView offerPriceViews[];
    
    /**
     * 买的行
     */
    TableRow bidRows[];
    /**
     * 卖的行
     */
    TableRow offerRows[];
    
    /**
     * 中间的线
     */
    View midLine;
    
    /**
     * 期货字段上面的线
     */
    View topLine;
    
    /**
     * Receiver for tapped prices; it stays null until setOnPriceSelected is called, and while it
     * is null a tap only logs the price.
     */
    private IOnPriceSelected priceSelectedListener;
    
    /**
     * One shared listener serves every bid and offer row; bindRowClicks attaches it and sets each
     * row's tag, which is how onClick tells the rows apart.
     */
    private View.OnClickListener priceClickListener = new View.OnClickListener ()
    {
        @Override
        public void onClick (View view)
        {
            // view is the tapped TableRow and its tag is that row's price TextView, so this reads
            // the text the last setData left on screen.
            String price =((TextView)view.getTag()).getText().toString();
            
            // 可能是一个价格
            Log.d("1","price is :" + price);
            // isFloat becomes true only when the text is not the "--" placeholder and
            // Double.parseDouble accepts it: "12.35" passes, "--" is skipped without parsing, and
            // text that fails to parse leaves it false after the exception is printed.
            boolean isFloat = false;
            try {
                if(!price.equals("--"))
                {
                    Double.parseDouble(price);
                    isFloat = true;
                }
                
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
            // A missing listener means the tap is ignored, and a non-numeric price is never passed
            // on.
            if(priceSelectedListener != null && isFloat)
            {
                priceSelectedListener.onPriceSelected(price);
            }
            
        }
    };
    
    /**
     * Replaces any earlier listener; passing null turns price forwarding off.
     */
    public void setOnPriceSelected(IOnPriceSelected onPriceSelectedListener)
    {
        this.priceSelectedListener = onPriceSelectedListener;
    }
    
    
    
    /**
     * Constructor used when inflating from XML; init has to finish here because every setter
     * dereferences the arrays it fills.
     */
    public QiiStockBidOfferListWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        init(context);
    }
    
    /**
     * Delegates with null attributes, so widgets created in code go through the same init path as
     * XML ones.
     */
    public QiiStockBidOfferListWidget(Context context)
    {
        this(context, null);
    }
    
    /**
     * Inflates the layout into this FrameLayout and looks up each row and cell by id, with index 0
     * holding level 1 and index 4 level 5 on both sides. Every id must exist in
     * hlsdb_widget_stock_bid_offer, since a missing one leaves a null slot that bindRowClicks and
     * the setters would dereference.
     */
    void init(Context context)
    {
        inflate(context, R.layout.hlsdb_widget_stock_bid_offer, this);
        
        bidPriceViews = new TextView[5];
        offerPriceViews = new TextView[5];
        
        bidVolumeViews = new TextView[5];
        offerVolumeViews = new TextView[5];
        
        offerRows = new TableRow[5];
        bidRows = new TableRow[5];
        
        offerRows[0] = (TableRow)findViewById(R.id.hlsdb_quotre_offer1_tr);
        offerRows[1] = (TableRow)findViewById(R.id.hlsdb_quotre_offer2_tr);
        offerRows[2] = (TableRow)findViewById(R.id.hlsdb_quotre_offer3_tr);
        offerRows[3] = (TableRow)findViewById(R.id.hlsdb_quotre_offer4_tr);
        offerRows[4] = (TableRow)findViewById(R.id.hlsdb_quotre_offer5_tr);
        
        bidRows[0] = (TableRow)findViewById(R.id.hlsdb_quotre_bid1_tr);
        bidRows[1] = (TableRow)findViewById(R.id.hlsdb_quotre_bid2_tr);
        bidRows[2] = (TableRow)findViewById(R.id.hlsdb_quotre_bid3_tr);
        bidRows[3] = (TableRow)findViewById(R.id.hlsdb_quotre_bid4_tr);
        bidRows[4] = (TableRow)findViewById(R.id.hlsdb_quotre_bid5_tr);
        
        bidPriceViews[0] = (TextView) findViewById(R.id.hlsdb_quotre_bid_price1);
        bidPriceViews[1] = (TextView) findViewById(R.id.hlsdb_quotre_bid_price2);
        bidPriceViews[2] = (TextView) findViewById(R.id.hlsdb_quotre_bid_price3);
        bidPriceViews[3] = (TextView) findViewById(R.id.hlsdb_quotre_bid_price4);
        bidPriceViews[4] = (TextView) findViewById(R.id.hlsdb_quotre_bid_price5);
        
        bidVolumeViews[0] = (TextView) findViewById(R.id.hlsdb_quotre_bid_volume1);
        bidVolumeViews[1] = (TextView) findViewById(R.id.hlsdb_quotre_bid_volume2);
        bidVolumeViews[2] = (TextView) findViewById(R.id.hlsdb_quotre_bid_volume3);
        bidVolumeViews[3] = (TextView) findViewById(R.id.hlsdb_quotre_bid_volume4);
        bidVolumeViews[4] = (TextView) findViewById(R.id.hlsdb_quotre_bid_volume5);
        
        offerPriceViews[0] = (TextView) findViewById(R.id.hlsdb_quotre_offer_price1);
        offerPriceViews[1] = (TextView) findViewById(R.id.hlsdb_quotre_offer_price2);
        offerPriceViews[2] = (TextView) findViewById(R.id.hlsdb_quotre_offer_price3);
        offerPriceViews[3] = (TextView) findViewById(R.id.hlsdb_quotre_offer_price4);
        offerPriceViews[4] = (TextView) findViewById(R.id.hlsdb_quotre_offer_price5);
        
        offerVolumeViews[0] = (TextView) findViewById(R.id.hlsdb_quotre_offer_volume1);
        offerVolumeViews[1] = (TextView) findViewById(R.id.hlsdb_quotre_offer_volume2);
        offerVolumeViews[2] = (TextView) findViewById(R.id.hlsdb_quotre_offer_volume3);
        offerVolumeViews[3] = (TextView) findViewById(R.id.hlsdb_quotre_offer_volume4);
        offerVolumeViews[4] = (TextView) findViewById(R.id.hlsdb_quotre_offer_volume5);
        
        midLine = findViewById(R.id.view_mid_line);
        topLine = findViewById(R.id.view_top_line);
        
        // Runs after the price arrays are filled, because bindRowClicks reads each price view's
        // parent to find the row to make clickable.
        bindRowClicks(offerPriceViews);
        bindRowClicks(bidPriceViews);
    }
    
    /**
     * 绑定每一行的点击事件
     * @param textViews
     */
    private void bindRowClicks(TextView[] textViews)
    {
        // The price TextView's direct parent must be a TableRow or the cast throws
        // ClassCastException; the row, not the TextView, receives the click, so the whole level is
        // tappable.
        for(int i = 0; i < textViews.length; i ++)
        {
            TableRow row = (TableRow)textViews[i].getParent();
            
            row.setOnClickListener(priceClickListener);
            //在点击事件中可以反查到被点击的价格是哪一个
            row.setTag(textViews[i]);
        }
    }
    
    // 设置五档中的数据
    // 要区分期货，显示不同的行
    public void setData (RealtimeViewModel realtimeViewModel)
    {
        // All inputs are read up front; the price lists may be null, while the stock and previous
        // close feed the formatting and coloring below.
        Stock stock = realtimeViewModel.getStock(); // 股票
        double preClosePrice = realtimeViewModel.getPreClosePrice();// 昨收
        ArrayList<Realtime.PriceVolumeItem> bidPriceList = realtimeViewModel.getBuyPriceList();
        ArrayList<Realtime.PriceVolumeItem> offerPriceList = realtimeViewModel.getSellPriceList();
        float stockPerHand = realtimeViewModel.getStocksPerHand(); // 每手股数
        Realtime.PriceVolumeItem item;
        int count;
        String[] bidPriceString;
        int[] bidPriceColor;
        String[] bidVolumeString;
        String[] offerPriceString;
        int[] offerPriceColor;
        String[] offerVolumeString;
        
        // A null bid list skips both sides, leaving the previous call's values on screen even if
        // the offer list is present; an empty but non-null list instead fills the slots with
        // placeholders.
        if (null != bidPriceList)
        {
            // 期货品种显示上面的线，隐藏中间的线
            if (QWQuoteBase.isFuture(stock))
            {// 期货品种的特殊处理
                // Futures show one level per side. INVISIBLE rather than GONE keeps the hidden
                // rows' space, so the table height stays the same in both modes.
                topLine.setVisibility(View.VISIBLE);
                midLine.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.hlsdb_quotre_bid_name1)).setText("买1");
                ((TextView)findViewById(R.id.hlsdb_quotre_offer_name1)).setText("卖1");
                offerRows[0].setVisibility(View.INVISIBLE);
                offerRows[1].setVisibility(View.INVISIBLE);
                offerRows[2].setVisibility(View.INVISIBLE);
                
                // These rows come back on the next non-future setData, because setBidPrices and
                // setOfferPrices make each row they write VISIBLE.
                bidRows[0].setVisibility(View.INVISIBLE);
                bidRows[1].setVisibility(View.INVISIBLE);
                bidRows[2].setVisibility(View.INVISIBLE);
                bidRows[3].setVisibility(View.INVISIBLE);
                bidRows[4].setVisibility(View.INVISIBLE);
                
                // One-slot arrays, since the Fu setters read only index 0.
                bidPriceString = new String[1];
                bidPriceColor = new int[1];
                bidVolumeString = new String[1];
                
                if (null != bidPriceList && bidPriceList.size() > 0)
                {
                    item = bidPriceList.get(0);
                    bidPriceString[0] = QWFormatUtils.formatPrice(stock, item.price); // 价格
                    bidVolumeString[0] =  QWFormatUtils.formatBigNumber(item.volume);
                    bidPriceColor[0] = QWColorUtils.getColor(item.price, preClosePrice);// 价格颜色
                    
                }
                else
                {
                    // With no best bid, the price comes from formatPrice with 0, the volume shows
                    // "--", and getColor is given 0 for both price and previous close instead of
                    // preClosePrice.
                    bidPriceString[0] = QWFormatUtils.formatPrice(stock, 0);
                    bidVolumeString[0] =  String.valueOf("--");
                    bidPriceColor[0] = QWColorUtils.getColor(0, 0);
                }
                
                // These write into offerPriceViews[4] and offerVolumeViews[4], the bottom offer
                // row that stays visible; the best offer goes to index 3 just above it.
                setBidPricesFu(bidPriceString, bidPriceColor);
                setBidVolumesFu(bidVolumeString);
                
                offerPriceString = new String[1];
                offerPriceColor = new int[1];
                offerVolumeString = new String[1];
                
                // Same fallback as the bid side when the offer list is null or empty.
                if (null != offerPriceList && offerPriceList.size() > 0)
                {
                    item = offerPriceList.get(0);
                    offerPriceString[0] = (QWFormatUtils.formatPrice(stock, item.price));
                    offerVolumeString[0] = QWFormatUtils.formatBigNumber(item.volume);
                    offerPriceColor[0] = QWColorUtils.getColor(item.price, preClosePrice);// 价格颜色
                }
                else
                {
                    offerPriceString[0] = QWFormatUtils.formatPrice(stock, 0);
                    offerVolumeString[0] =  String.valueOf("--");
                    offerPriceColor[0] = QWColorUtils.getColor(0, 0);
                }
                
                setOfferPricesFu(offerPriceString, offerPriceColor);
                setOfferVolumesFu(offerVolumeString);
                
            }
            else
            {// 非期货品种的处理
             // 买入部分
                topLine.setVisibility(View.GONE);
                midLine.setVisibility(View.VISIBLE);
                // Five-slot arrays make the setters write every row, so their branch for hiding
                // trailing rows never runs from here.
                bidPriceString = new String[5];
                bidPriceColor = new int[5];
                bidVolumeString = new String[5];
                
                // Level i of the list goes to slot i and slots past the list size get
                // placeholders: a list of 3 fills rows 1 to 3 with data and rows 4 and 5 with "--"
                // volumes.
                count = (bidPriceList == null ? 0 : bidPriceList.size());
                for (int i = 0; i < 5; i++)
                {
                    if (bidPriceList != null && i < count)
                    {
                        item = bidPriceList.get(i);
                        bidPriceString[i] = (QWFormatUtils.formatPrice(stock, item.price));
                        
                        if (QWQuoteBase.isFuture(stock))
                        {
                            bidVolumeString[i] = QWFormatUtils.formatBigNumber(item.volume);// 数量
                        }
                        else // 股票时的手数
                        {
                            // Volume is shown in hands: 12000 shares with stockPerHand 100 gives
                            // 120 before formatBigNumber. The division is floating point, so a
                            // stockPerHand of 0 yields infinity or NaN rather than throwing.
                            bidVolumeString[i] = QWFormatUtils.formatBigNumber(item.volume / stockPerHand);
                        }
                        
                        bidPriceColor[i] = QWColorUtils.getColor(item.price, preClosePrice);// 价格颜色
                    }
                    else
                    {
                        bidPriceString[i] = QWFormatUtils.formatPrice(stock, 0);
                        bidVolumeString[i] = String.valueOf("--");
                        bidPriceColor[i] = QWColorUtils.getColor(0, 0);
                    }
                }
                // The bid setters write each string and color into the views before the offer loop
                // refills these same arrays, so the bid rows keep their text.
                setBidPrices(bidPriceString, bidPriceColor); // 加行数
                setBidVolumes(bidVolumeString);
                
                // 卖出部分
                count = (offerPriceList == null ? 0 : offerPriceList.size());
                
                for (int i = 0; i < 5; i++)
                {
                    if (offerPriceList != null && i < count)
                    {
                        
                        item = offerPriceList.get(i);
                        // Offer data goes into the bid-named arrays, overwriting slots whose
                        // contents are already on the bid views.
                        bidPriceString[i] = (QWFormatUtils.formatPrice(stock, item.price));
                        
                        if (QWQuoteBase.isFuture(stock))
                        {
                            bidVolumeString[i] = QWFormatUtils.formatBigNumber(item.volume);// 数量
                        }
                        else // 股票时的手数
                        {
                            bidVolumeString[i] = QWFormatUtils.formatBigNumber(item.volume / stockPerHand);
                        }
                        
                        bidPriceColor[i] = QWColorUtils.getColor(item.price, preClosePrice);// 价格颜色
                    }
                    else
                    {
                        bidPriceString[i] = (QWFormatUtils.formatPrice(stock, 0));
                        bidVolumeString[i] = String.valueOf("--");
                        bidPriceColor[i] = QWColorUtils.getColor(0, 0);
                    }
                    
                }
                // setOfferPrices hides trailing rows without an isShown check, unlike
                // setBidPrices; with five entries no row is trailing here.
                setOfferPrices(bidPriceString, bidPriceColor); // 加行数
                setOfferVolumes(bidVolumeString);
            }
            
        }
    }
    
    // 设置买入的数据
    public void setBidPricesFu(String[] prices, int[] priceColors)
    {
        // Writes the single futures bid into the fifth offer row and reads only index 0, so empty
        // arrays throw ArrayIndexOutOfBoundsException.
        offerPriceViews[4].setText(prices[0]);
        offerPriceViews[4].setTextColor(priceColors[0]);
    }
    
    // 设置买入的数量
    public void setBidVolumesFu(String[] numbers)
    {
        // The futures bid volume shares the fifth offer row with the price from setBidPricesFu.
        offerVolumeViews[4].setText(numbers[0]);
    }
    
    // 设置买入的数据
    public void setBidPrices(String[] prices, int[] priceColors)
    {
        // Writes entry i to bid row i, so priceColors needs at least as many entries as prices,
        // and prices may hold at most five. isShown is true only when the row and every ancestor
        // are visible, so a row inside a hidden widget is set VISIBLE again, which changes nothing
        // if it already was.
        int length = prices.length;
        for (int i = 0; i < length; i++)
        {
            bidPriceViews[i].setText(prices[i]);
            bidPriceViews[i].setTextColor(priceColors[i]);
            
            if (!bidRows[i].isShown())
                bidRows[i].setVisibility(View.VISIBLE);
        }
        
        // Rows past the supplied levels are hidden, e.g. three prices hide rows 4 and 5; because
        // of the isShown check, a row is left as it is while the widget itself is not on screen.
        if (prices.length < bidPriceViews.length)
        {
            for (int i = prices.length; i < bidRows.length; i++)
            {
                if (bidRows[i].isShown())
                    bidRows[i].setVisibility(View.INVISIBLE);
            }
        }
        
    }
    
    // 设置卖出的数据
    public void setOfferPricesFu(String[] prices, int[] priceColors)
    {
        // Writes the single futures offer into the fourth offer row, one above the futures bid
        // that setBidPricesFu writes.
        offerPriceViews[3].setText(prices[0]);
        offerPriceViews[3].setTextColor(priceColors[0]);
    }
    
    // 设置卖出的数据
    public void setOfferPrices(String[] prices, int[] priceColors)
    {
        // Same contract as setBidPrices: at most five prices, each with a color.
        int length = prices.length;
        for (int i = 0; i < length; i++)
        {
            offerPriceViews[i].setText(prices[i]);
            offerPriceViews[i].setTextColor(priceColors[i]);
            
            if (!offerRows[i].isShown())
                offerRows[i].setVisibility(View.VISIBLE);
        }
        
        // Unlike the bid side, trailing offer rows are set INVISIBLE whether or not they are
        // showing.
        if (prices.length < offerRows.length)
        {
            for (int i = prices.length; i < offerRows.length; i++)
            {
                offerRows[i].setVisibility(View.INVISIBLE);
            }
        }
        
    }
    
    // 设置买入的数量
    public void setBidVolumes(String[] numbers)
    {
        // Only the text changes; row visibility is left to setBidPrices, so the two are meant to
        // be called with arrays of the same length.
        int length = numbers.length;
        for (int i = 0; i < length; i++)
        {
            bidVolumeViews[i].setText(numbers[i]);
        }
    }
    
    // 设置卖出的数量
    public void setOfferVolumesFu(String[] numbers)
    {

        // The futures offer volume sits in the fourth offer row beside the price from
        // setOfferPricesFu.
        offerVolumeViews[3].setText(numbers[0]);
    }

    // 设置卖出的数量
    public void setOfferVolumes(String[] numbers)
    {
        // Writes volume i to offer row i without touching colors or visibility; more than five
        // entries throw.
        int length = numbers.length;
        for (int i = 0; i < length; i++)
        {
            offerVolumeViews[i].setText(numbers[i]);
        }
    }
    
    /**
     * Callback for a tapped row; price is the displayed text, already checked to parse as a double
     * and never the "--" placeholder.
     */
    public interface IOnPriceSelected
    {
        public void onPriceSelected (String price);
    }
	
}
