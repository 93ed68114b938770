/*
 * Draws a tab strip for a ViewPager: the current page's title in the middle over a highlighted
 * bar, neighbouring titles pinned at the edges, and a bottom line across the width. setViewPager()
 * makes this view the pager's page-change listener. The three callbacks update currentPage,
 * scrollState and scrollOffset, redraw, and pass each event on to any listener set through
 * setOnPageChangeListener(). onDraw() turns scrollOffset into title positions and into the alpha
 * of the bar and text, and caches the view size that onTouchEvent() uses to map a tap at either
 * edge to the previous or next page. The adapter must implement StringLookup, which supplies the
 * titles.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StyleableIds;
import com.dalbemex.share.adapter.TabPagerAdapter;
import com.dalbemex.share.constant.ShareViewListener;
import com.dalbemex.share.constant.StringLookup;

public class TitlePageIndicator extends View implements ShareViewListener
{
    
    /**
     * Page whose title is drawn as current; during a scroll it is the left one of the two pages in
     * view.
     */
    private int currentPage=0;
    /**
     * Alpha for titles that are not highlighted; the bar and the highlighted title fade between
     * this value and selectedAlpha.
     */
    private int normalAlpha=128;
    private int selectedAlpha=255;
    /**
     * Last ViewPager scroll state; onPageSelected() only moves currentPage while it is 0, the idle
     * state.
     */
    private int scrollState;
    /**
     * Horizontal scroll of the current page in pixels, from 0 up to the view width; onDraw()
     * positions every title from it.
     */
    private int scrollOffset;
    //标题字体的大小
    private float fontSize;
    //字体加矩形框的边的宽度市多少，
    private float rangeFontWidth;
    //底线的高度
    private float bottomLineHeight;
    //矩形框的高度
    private float indicatorHeight;
    /**
     * Size recorded by the last onDraw(); onTouchEvent() reads viewWidth, so it stays 0 until the
     * first draw.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Width of the R.string.app text in the title paint. It sets both the tap zone at each edge
     * and the distance from an edge at which the bar fades out.
     */
    private float titleWidth;
    //绘制字体的笔
    private Paint titlePaint;
    //绘制底部的直线的笔
    private Paint bottomLinePaint;
    //绘制矩形框的笔
    private Paint indicatorPaint;
    
    /**
     * Outside listener that receives every pager event after this view handles it, since
     * setViewPager() takes the pager's single listener slot.
     */
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * The pager adapter seen as a StringLookup, giving the title for each position.
     */
    private StringLookup indicatorAdapter;
    private ViewPager viewPager;
    
	/**
	 * Views created in code take every size and color from the default dimen and color resources.
	 */
	public TitlePageIndicator(Context context)
	{
		super(context);
		initPaints(context);
	}
	
	/**
	 * Inflated views read the styleable attributes, each falling back to the same default
	 * resources.
	 */
	public TitlePageIndicator(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		initFromAttributes(context,attrs);
	}
	
	public TitlePageIndicator(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		initFromAttributes(context,attrs);
	}
	
	private void initPaints(Context context)
	{
		fontSize=context.getResources().getDimension(R.dimen.default_title_normal_fontSize);
		indicatorHeight=context.getResources().getDimension(R.dimen.default_title_indicator_height);
		int indicatorColor=context.getResources().getColor(R.color.default_indicator_indicator_color);
		bottomLineHeight=context.getResources().getDimension(R.dimen.default_title_bottomline_height);
		int bottomLineColor=context.getResources().getColor(R.color.default_indicator_bottomline_color);
		fontSize=context.getResources().getDimension(R.dimen.default_title_normal_fontSize);
		int fontColor=context.getResources().getColor(R.color.default_title_indicator_fontcolor);
		
		titlePaint=new Paint() ;
		titlePaint.setColor(fontColor);
		titlePaint.setAntiAlias(true);
		// Alpha is set after setColor, which would otherwise overwrite it with the color's own
		// alpha.
		titlePaint.setAlpha(normalAlpha);
		titlePaint.setTextSize(fontSize);
		
		bottomLinePaint=new Paint();
		bottomLinePaint.setAntiAlias(true);
		bottomLinePaint.setColor(bottomLineColor);
		
		indicatorPaint=new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setTextAlign(Paint.Align.CENTER);

		// Measured after setTextSize, so the edge width matches the size at which titles are
		// drawn.
		titleWidth=titlePaint.measureText(context.getResources().getString(R.string.app));
		rangeFontWidth=context.getResources().getDimension(R.dimen.default_title_indicator_rangefont_width);
	}
	
	private void initFromAttributes(Context context,AttributeSet attrs)
	{
		TypedArray a=context.obtainStyledAttributes(attrs, StyleableIds.indicatorTitleView);
		
		fontSize=context.getResources().getDimension(R.dimen.default_title_normal_fontSize);
		float defaultIndicatorHeight=context.getResources().getDimension(R.dimen.default_title_indicator_height);
		float defaultBottomLineHeight=context.getResources().getDimension(R.dimen.default_title_bottomline_height);
		float defaultFontSize=context.getResources().getDimension(R.dimen.default_title_normal_fontSize);
		float defalutRangFontWidth=context.getResources().getDimension(R.dimen.default_title_indicator_rangefont_width);
		int defaultIndicatorColor=context.getResources().getColor(R.color.default_indicator_indicator_color);
		int defaultBottomLineColor=context.getResources().getColor(R.color.default_indicator_bottomline_color);
		int defaultFontColor=context.getResources().getColor(R.color.default_title_indicator_fontcolor);
		
		// Attribute indexes follow StyleableIds.indicatorTitleView: 0 bar color, 1 bar height, 2
		// bottom line color, 3 bottom line height, 4 font color, 5 font size, and 6 padding
		// between text and bar.
		indicatorHeight=a.getDimension(1, defaultIndicatorHeight);
		bottomLineHeight=a.getDimension(3, defaultBottomLineHeight);
		//bottomLine的颜色
		int bottomLineColor=a.getColor(2, defaultBottomLineColor);
		//Indicator的颜色
		int indicatorColor=a.getColor(0, defaultIndicatorColor);
		//字体的颜色
		int fontColor=a.getColor(4, defaultFontColor);
		//字体和矩形的空白
		rangeFontWidth=a.getDimension(6, defalutRangFontWidth);
		//字体的大小
		fontSize=a.getDimension(5, defaultFontSize);
		a.recycle();
		
		titlePaint=new Paint() ;
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(fontColor);
		titlePaint.setAlpha(normalAlpha);
		titlePaint.setTextSize(fontSize);
		
		bottomLinePaint=new Paint();
		bottomLinePaint.setColor(bottomLineColor);
		bottomLinePaint.setAntiAlias(true);

		indicatorPaint=new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setTextAlign(Paint.Align.CENTER);

		titleWidth=titlePaint.measureText(context.getResources().getString(R.string.app));
	}
	
	@Override
	public void onPageSelected(int position)
	{
	    //0表示滑动已停止
	    if(scrollState==0)
	    {
	        // While a drag or settle is in progress, onPageScrolled() already tracks currentPage,
	        // so the selection is applied here only at rest.
	        currentPage=position;
	        invalidate();
	    }

        if(pageListener!=null)
        {
            pageListener.onPageSelected(position);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	    // position is the page at the left of the pair on screen, so currentPage follows it while
	    // scrolling.
	    currentPage=position;
	    int width=getWidth();
	    
	    // scrollOffset is capped at the view width; for example, with width 720 an offset of 800
	    // is stored as 720.
	    if(positionOffsetPixels<=width)
	    {
	        scrollOffset=positionOffsetPixels;
	    }
	    else
	    {
	        scrollOffset=width;
	    }
	    
	    invalidate();
	    
	    if(pageListener!=null)
        {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	    this.scrollState=state;
		if(pageListener!=null)
		{
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		viewWidth=getWidth();
		viewHeight=getHeight();
		
		if(viewPager!=null)
		{
			//获取Pager中的Title个数
			int amountTitle=viewPager.getAdapter().getCount();
			
			if(amountTitle!=0)
			{
			    // middlePosition is the x at which a title is centered: a title of width w starts
			    // at middlePosition - w/2.
			    int middlePosition=viewWidth/2;
			    String currentTitle=indicatorAdapter.getLabel(currentPage);
			    float currentTitleWidth=titlePaint.measureText(currentTitle);
			    // There are two layouts. Once scrollOffset reaches the current title's centered
			    // left edge, that title is pinned at x 5 and the next title moves in from the
			    // right. Before that, the current title itself slides left from the center with
			    // the bar under it.
			    if(scrollOffset>=(middlePosition-(currentTitleWidth/2f)))
			    {
			        titlePaint.setAlpha(normalAlpha);
			        // Text baselines sit 15 px above the bar, which lies directly on top of the
			        // bottom line.
			        canvas.drawText(currentTitle, /*左边正常起点*/5.0f , viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
			      
			        if(currentPage!=amountTitle-1)  //如果不是最后一个Title.则显示下一个title标题
			        {
			            String nextTitle=indicatorAdapter.getLabel(currentPage+1);
			            float nextTitleWidth=titlePaint.measureText(nextTitle);
			            
			            //如果滑动没有到最后，则正常显示要滑动的title和正常显示title下的矩形框
			            if(scrollOffset<(middlePosition+nextTitleWidth/2f))
			            {
			              //不用绘制渐变的矩形，使用正常的title位置显示。
			                //这里的viewWidth-nextTitleWidth表示右边正常起点，因为不在中间显示的就统一放到右边。
			                canvas.drawText(nextTitle, /*右边正常起点*/viewWidth-nextTitleWidth, viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
			            }
			            //否则进行渐变
			            else
			            {
			                //nextTitle显示的左边起点
                            float nextTilteStartPointX=viewWidth-scrollOffset+middlePosition-nextTitleWidth/2f;
                            //nextTitle由渐变的矩形框的起始位置
                            float eAnimationStartPointX=nextTilteStartPointX-rangeFontWidth;
                            // The next title starts at W - scrollOffset + middle - nw/2, which
                            // centers it when scrollOffset equals the view width; for example, W
                            // 720 and nw 100 give x 310 at offset 720.
                            float nextTitleRightPointX=viewWidth-scrollOffset+middlePosition+nextTitleWidth/2f;
			        	    // animationXRange is the value relativeX reaches when the next title
			        	    // is centered, so both alpha ramps end at full. In the example above,
			        	    // relativeX = 720 - 310 + range - titleWidth = 410 + range -
			        	    // titleWidth, the same as 360 - titleWidth + 50 + range. That gives
			        	    // bar alpha 255 and title alpha 128 + 127 = 255, less float rounding.
			        	    float animationXRange=middlePosition-titleWidth+nextTitleWidth/2f+rangeFontWidth;
			                //矩形框的最大不透明度为255
			        	    float indicatorAlphaSpeed=(float)255/animationXRange;
			        	    //nextTitle在中间移动的时候，应该相对原始位置的移动速度
			        	    float relativeX=viewWidth-nextTilteStartPointX+rangeFontWidth-titleWidth;
			                //文字的最大不透明度
			        	    float titleAlphaSpeed=(float)(selectedAlpha-normalAlpha)/animationXRange;
			        	    
			        	    // While the next title's right edge is still within titleWidth of the
			        	    // right border, the bar stays invisible and the text stays at normal
			        	    // alpha.
			        	    if(nextTitleRightPointX>viewWidth-titleWidth)
                            {
                                indicatorPaint.setAlpha((int)0);
                                titlePaint.setAlpha(normalAlpha);
                            }
                            else
                            {
                                indicatorPaint.setAlpha((int)(indicatorAlphaSpeed*relativeX));
                                titlePaint.setAlpha(normalAlpha+(int)(titleAlphaSpeed*relativeX));
                            }

			                canvas.drawText(nextTitle, nextTilteStartPointX, viewHeight-bottomLineHeight-indicatorHeight-15.0f,titlePaint);
			              
			        	    //矩形框的动态渐变，从titleWidth的不透明度0渐变到255
                            //矩形的左上角X坐标前移动rangeFontWidth，增加的是字体和矩形之间的空白
                            canvas.drawRect(eAnimationStartPointX, viewHeight-bottomLineHeight-indicatorHeight ,nextTitleRightPointX+rangeFontWidth , viewHeight-bottomLineHeight, indicatorPaint);
                            
                          //为了当不是第一个和倒数第二个的时候能把前一个title显示
                            titlePaint.setAlpha(normalAlpha);
                            
                            //判断是否拥有第三个Title
                            if(currentPage+1<amountTitle-1)
                            {
                                // The title after the next one trails the next title's right edge,
                                // sliding in from x W, and stays pinned at W minus its width once
                                // it has moved that far.
                                String afterNextTitle=indicatorAdapter.getLabel(currentPage+1+1);
                                float afterNextTitleWidth=titlePaint.measureText(afterNextTitle);
                                if(scrollOffset<(middlePosition+nextTitleWidth/2f+afterNextTitleWidth))
                                {
                                    canvas.drawText(afterNextTitle, viewWidth-scrollOffset+(middlePosition+nextTitleWidth/2f), viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
                                }
                                else
                                {
                                    //没有的话就直接使用View的宽度
                                    canvas.drawText(afterNextTitle, /*右边正常起点*/viewWidth-afterNextTitleWidth, viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
                                }
                            }
 
			            }
			        
			        }
			    }
			    else
			    {
			        //scrollOffset变大，currentTitle由中间开始往左边移动
			      //矩形框的动态渐变，从titleWidth的不透明度0渐变到255
		            //文字的最大不透明度
		            float titleAlphaSpeed=(float)(selectedAlpha-normalAlpha)/(middlePosition-currentTitleWidth/2f-rangeFontWidth);
		            // Both speeds divide by the span from the centered title's padded left edge to
		            // x 0. At scrollOffset 0, indicatorXRange equals that span, so the bar and
		            // title start fully opaque and fade as the title moves left.
		            float inidicatorAlphaSpeed=(float)255/(middlePosition-currentTitleWidth/2f-rangeFontWidth);
		            float indicatorXRange=middlePosition-scrollOffset-currentTitleWidth/2f-rangeFontWidth;
                    // Once the title's left edge is closer than titleWidth to the left border, the
                    // bar is hidden and the text drops to normal alpha.
                    if(middlePosition-scrollOffset-currentTitleWidth/2f<titleWidth)
                    {
                        indicatorPaint.setAlpha((int)0);
                        titlePaint.setAlpha(normalAlpha);
                    }
                    else
                    {
                        indicatorPaint.setAlpha((int)(inidicatorAlphaSpeed*indicatorXRange));
                        titlePaint.setAlpha(normalAlpha+(int)(titleAlphaSpeed*indicatorXRange));
                    }

		            canvas.drawText(currentTitle, middlePosition-scrollOffset-currentTitleWidth/2f, viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
                    
                  //矩形框的动态渐变，从titleWidth的不透明度0渐变到255
                    //矩形的左上角X坐标前移动rangeFontWidth，增加的是字体和矩形之间的空白
                    canvas.drawRect(middlePosition-scrollOffset-currentTitleWidth/2f-rangeFontWidth, viewHeight-bottomLineHeight-indicatorHeight,middlePosition-scrollOffset+currentTitleWidth/2f+rangeFontWidth,
                            viewHeight-bottomLineHeight, indicatorPaint);
                    
                  //为了当不是第一个和倒数第二个的时候能把前一个title显示
                    titlePaint.setAlpha(normalAlpha);

			        if(currentPage!=0)  //如果不是第一个Title.则显示前一个title标题
			        {
			            // The previous title stays pinned at x 5 while the current title's left
			            // edge is farther right than the previous title's width; after that it is
			            // drawn right against the current title's left side.
			            String preTitle=indicatorAdapter.getLabel(currentPage-1);
			            float preTitleWidth=titlePaint.measureText(preTitle);
			            //如果滑动没有到最后(即第一个显示完毕，第二个开始显示)，则正常显示要滑动的title和正常显示title下的矩形框
			            if(scrollOffset<middlePosition-preTitleWidth-currentTitleWidth/2f)
			            {
			              //不用绘制渐变的矩形，使用正常的title位置显示。
			                canvas.drawText(preTitle, /*左边正常起点*/5.0f, viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
			            }
			            //否则跟随当前title移动
			            else
			            {
			                canvas.drawText(preTitle, middlePosition-preTitleWidth-scrollOffset-currentTitleWidth/2f, viewHeight-bottomLineHeight-indicatorHeight-15.0f,titlePaint);
			                
			            }
			        }
			        // The next title is drawn, pinned at the right edge, only while scrollOffset
			        // is below W minus its width.
			        if(currentPage!=amountTitle-1)
			        {
			            String nextTitle=indicatorAdapter.getLabel(currentPage+1);
                        float nextTitleWidth=titlePaint.measureText(nextTitle);
                        
			            //如果滑动没有到最后，则正常显示要滑动的title和正常显示title下的矩形框
			            if(scrollOffset<viewWidth-nextTitleWidth)
			            {
			              //不用绘制渐变的矩形，使用正常的title位置显示。
			                //这里的viewWidth-nextTitleWidth表示右边正常起点，因为不在中间显示的就统一放到右边。
			                canvas.drawText(nextTitle, /*右边正常起点*/viewWidth-nextTitleWidth, viewHeight-bottomLineHeight-indicatorHeight-15.0f, titlePaint);
			            }
			        }
			    }
			    // The bottom line spans the full width under both layouts.
			    canvas.drawRect(0, viewHeight-bottomLineHeight, viewWidth, viewHeight, bottomLinePaint);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    float startPoointX=0f;
	    // endPointX uses the width from the last onDraw(); a tap zone is titleWidth wide at each
	    // edge.
	    float endPointX=viewWidth;
	    float pointX=event.getX();
	    // Before setViewPager accepts a pager, touches go to super.
	    if(viewPager==null)
	    {
	        return super.onTouchEvent(event);
	    }
	    int amountTitle=viewPager.getAdapter().getCount();
	    // Only ACTION_DOWN is handled here; other actions, and downs outside the edge zones, go to
	    // super.
	    switch(event.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	            // On the first page only the right zone acts, and only with more than one page;
	            // with a single page every tap falls through.
	            if(currentPage==0)
	            {
	                if(amountTitle>1&&pointX<=endPointX&&pointX>=endPointX-titleWidth)
	                {
	                    setCurrentItem(1);
	                }
	                else
	                {
	                    return super.onTouchEvent(event);
	                }
	            }
	            else if(currentPage==amountTitle-1)
	            {
	                // On the last page only the left zone acts, moving back one page.
	                if(pointX>=startPoointX&&pointX<=titleWidth)
	                {
	                    setCurrentItem(currentPage-1);
	                }
	                else
	                {
	                    return super.onTouchEvent(event);
	                }
	            }
	            else
	            {
	                // On middle pages the right zone goes forward and the left zone back; the
	                // right zone is tested first.
	                if(pointX<=endPointX&&pointX>=endPointX-titleWidth)
	                {
	                    setCurrentItem(currentPage+1);
	                }
	                else if(pointX>=startPoointX&&pointX<=titleWidth)
	                {
	                    setCurrentItem(currentPage-1);
	                }
	                else
	                {
	                    return super.onTouchEvent(event);
	                }
	            }
	            break;
	        default:
	            return super.onTouchEvent(event);
	            
	    }
	    // A handled down returns true, so the view receives the rest of that gesture.
	    return true;
	}
	
	/**
     * 设置设置第N页为当前页
     * @param position
     */
    public void setCurrentItem(int position)
    {
        // Without an attached pager this does nothing. Otherwise currentPage is set at once rather
        // than through onPageSelected(), which skips the update while the pager is scrolling.
        if(viewPager!=null)
        {
            viewPager.setCurrentItem(position);
            currentPage=position;
            invalidate();
        }
    }
    /**
     * Use this instead of the pager's own setter: setViewPager() makes this view the pager's
     * listener, and events reach an outside listener only through this field.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		this.pageListener=listener;
	}
	
	public void setViewPager(ViewPager viewPager)
	{
		// A null adapter, or one that is not a StringLookup, leaves the indicator unattached.
		android.support.v4.view.PagerAdapter adapter=viewPager.getAdapter();
		if(adapter!=null&&adapter instanceof StringLookup)
		{
			this.viewPager=viewPager;
			// This view takes the pager's single listener slot, replacing anything set on the
			// pager before.
			this.viewPager.setOnPageChangeListener(this);
			indicatorAdapter=(StringLookup)adapter;
			invalidate();
		}
	}

}
