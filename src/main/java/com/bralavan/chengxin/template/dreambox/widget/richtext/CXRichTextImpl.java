/*
 * DreamBox view that draws rich text itself. setSrc turns a CXRichTextModel into spannable text
 * and requests layout; onMeasure builds a StaticLayout at the offered width; onDraw paints that
 * layout shifted by the padding. Default-theme values go onto the shared TextPaint, while cell
 * themes, links and remote icons become spans over ranges of the text. Padding is taken from the
 * parent's Yoga node when the parent is a YogaLayout, and onDraw uses the layout that the last
 * onMeasure built.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewParent;

import com.didi.carmate.dreambox.core.v4.base.DBConstants;
import com.didi.carmate.dreambox.core.v4.base.DBContext;
import com.didi.carmate.dreambox.core.v4.utils.DBScreenUtils;
import com.didi.carmate.dreambox.core.v4.utils.DBUtils;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.android.YogaLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DreamBox View
 * 富文本组建
 */
public class CXRichTextImpl extends View {
    private final DBContext dbContext;

    /**
     * Created once, so paint settings from one setSrc call stay in place for the next unless they
     * are overwritten.
     */
    private TextPaint textPaint;
    private SpannableStringBuilder text;
    /**
     * Built in onMeasure and drawn in onDraw; it is null until the first measure.
     */
    private StaticLayout layout;
    /**
     * Extra pixels between lines, passed to StaticLayout as the added spacing.
     */
    private int lineSpacing;
    /**
     * 0, the starting value, sets no line limit, and only the API 23+ path applies a limit at all.
     */
    private int maxLines;

    /**
     * Filled from the parent Yoga node in onMeasure and used as the drawing offset in onDraw; it
     * stays 0 under other parents.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    public CXRichTextImpl(DBContext dbContext) {
        super(dbContext.getContext());
        this.dbContext = dbContext;
        initTextState();
    }

    private void initTextState() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text = new SpannableStringBuilder();
    }

    /**
     * Rebuilds the text from the model in four steps: the default theme goes onto the paint, each
     * {{...}} placeholder becomes one marker character, remote icon spans go on those markers, and
     * cell-theme spans go over the given index ranges; it ends with requestLayout so the new text
     * is measured.
     */
    public void setSrc(CXRichTextModel model) {
        // Combine and set model
        text.clear();

        // Default theme
        CXDefaultTheme theme = model.defaultTheme;
        if (theme != null) {
            if (theme.style != null) {
                // style: 1|32 ,分为 是否加粗(1为加粗)  下划线,删除线,斜体
                String[] styleArr = theme.style.split("\\|");

                if ("1".equals(styleArr[0])) {
                    // bold
                    textPaint.setFakeBoldText(true);
                }

                // The mask is used only as the second and last part and only when numeric; for
                // example, "0|64" gives 0x40, so only italic is applied.
                if (styleArr.length == 2 && DBUtils.isNumeric(styleArr[1])) {
                    int styleType = Integer.parseInt(styleArr[1]);
                    
                    // 0x10 下划线 0x20 中划线 0x40 斜体
                    if ((styleType & 0x10) > 0) {
                        // setFlags replaces every flag on the paint, so ANTI_ALIAS_FLAG is passed
                        // again to keep anti-aliasing.
                        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((styleType & 0x20) > 0) {
                        textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }

                    if ((styleType & 0x40) > 0) {
                        // Italic is applied through a typeface derived from the default one, not
                        // through a paint flag.
                        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                    }
                }
            }

            if (theme.size != null) {
                // The third argument is the default size handed to processSize; the result goes to
                // the paint in pixels.
                int size = DBScreenUtils.processSize(dbContext, theme.size, DBConstants.DEFAULT_SIZE_TEXT);
                textPaint.setTextSize(size);
            }

            // The isColor check comes first because Color.parseColor throws
            // IllegalArgumentException on strings it cannot parse.
            if (DBUtils.isColor(theme.color)) {
                textPaint.setColor(Color.parseColor(theme.color));
            }

            // 行间距、最大行数
            if (theme.lineSpace != null) {
                int spacing = DBScreenUtils.processSize(dbContext, theme.lineSpace, 0);
                lineSpacing = spacing;
            }

            // Values that fail isNumeric leave maxLines as it was, which is 0 on a new view.
            if (DBUtils.isNumeric(theme.maxLines)) {
                maxLines = Integer.parseInt(theme.maxLines);
            }
        }


        String src = model.src;
        //提取模板参数
        String regex = "\\{\\{[^\\}]+\\}\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(src);
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            // A repeated placeholder is listed once, so "{{x}}{{x}}" gives one entry, although two
            // markers are written below.
            if (!list.contains(matcher.group())) {
                list.add(matcher.group());
            }
        }
        //替换有效内容,占位符为\u0394
        String srcFiltStr = src.replaceAll(regex, "\u0394");

        // The text keeps the U+0394 markers; the replacements below change only srcFiltStr, which
        // is used to find marker positions.
        text.append(srcFiltStr);

        //key,url对应关系有效性判断，有效处理占位替换，无效碎片不做处理
        if (list.size() > 0 && model.icons != null && list.size() == model.icons.size()) {
            for (int i = 0; i < list.size(); i++) {
                //记录占位符下标
                model.icons.get(i).spanPosition = srcFiltStr.indexOf("\u0394");
                //占位符文本逐一替换为\u0398
                srcFiltStr = srcFiltStr.replaceFirst("\u0394", "\u0398");
            }
            //遍历icons，为每一个占位符设置图片
            for (int i = 0; i < model.icons.size(); i++) {
                CXIcon icon = model.icons.get(i);
                //url有效性判断，不可用不处理
                if (!DBUtils.isEmpty(icon.url)) {
                    // An icon with an empty url skips this block and leaves its marker as a plain
                    // character; sizes use 0 as the default argument to processSize.
                    int width = DBScreenUtils.processSize(dbContext, icon.width, 0);
                    int height = DBScreenUtils.processSize(dbContext, icon.height, 0);
                    RemoteIconSpan span = new RemoteIconSpan(getContext(), this, icon.url, 2, width, height);
                    // The span covers exactly the one marker character at spanPosition.
                    text.setSpan(span, icon.spanPosition, icon.spanPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Theme
        if (model.cellThemes != null && model.cellThemes.size() > 0) {
            for (int i = 0; i < model.cellThemes.size(); i++) {
                CXCellTheme cellTheme = model.cellThemes.get(i);
                // Indexes are parsed with Integer.parseInt, so a null or non-numeric value throws
                // NumberFormatException and ends setSrc; they count positions in the marker text,
                // where each placeholder is one character, and setSpan throws if a range falls
                // outside the text or start is after end.
                int start = Integer.parseInt(cellTheme.startIndex);
                int end = Integer.parseInt(cellTheme.endIndex);

                // link
                if (cellTheme.link != null) {
                    // link color
                    if (DBUtils.isColor(cellTheme.linkColor)) {
                        // The link colour is applied only when the link itself is present.
                        text.setSpan(new ForegroundColorSpan(Color.parseColor(cellTheme.linkColor)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // link click
                    text.setSpan(new LinkClickSpan(cellTheme.link), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // theme
                if (cellTheme.theme != null) {
                    if (cellTheme.theme.style != null) {
                        // style: 1|32 ,分为 是否加粗(1为加粗)  下划线,删除线,斜体
                        String[] styleArr = cellTheme.theme.style.split("\\|");
                        // These are spans, not paint settings, so bold, underline, strike-through
                        // and italic can all apply together on one range.
                        if ("1".equals(styleArr[0])) {
                            // bold
                            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        if (styleArr.length == 2 && DBUtils.isNumeric(styleArr[1])) {
                            int styleType = Integer.parseInt(styleArr[1]);
                            // 0x10 下划线 0x20 中划线 0x40 斜体
                            if ((styleType & 0x10) > 0) {
                                //  underline
                                text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            if ((styleType & 0x20) > 0) {
                                //  删除线
                                text.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            if ((styleType & 0x40) > 0) {
                                //  italic
                                text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    if (cellTheme.theme.size != null) {
                        int size = DBScreenUtils.processSize(dbContext, cellTheme.theme.size, 0);
                        // The span size is read in px because of the false flag.
                        text.setSpan(new AbsoluteSizeSpan(size, false), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    if (DBUtils.isColor(cellTheme.theme.color)) {
                        int color = Color.parseColor(cellTheme.theme.color);
                        text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Changing the text alone does not trigger a new measure, so a layout pass is requested to
        // rebuild the StaticLayout in onMeasure.
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is used, so the view takes the full width offered
        // whatever the mode.
        int desWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 获取父容器
        ViewParent parent = getParent();
        // Yoga padding values are cast to int, which drops any fraction; with any other parent the
        // stored padding keeps its previous value.
        if (parent instanceof YogaLayout) {
            YogaLayout yogaLayout = (YogaLayout) parent;
            YogaNode yogaNode = yogaLayout.getYogaNodeForView(this);
            paddingLeft = (int) yogaNode.getPadding(YogaEdge.LEFT).value;
            paddingTop = (int) yogaNode.getPadding(YogaEdge.TOP).value;
            paddingRight = (int) yogaNode.getPadding(YogaEdge.RIGHT).value;
            paddingBottom = (int) yogaNode.getPadding(YogaEdge.BOTTOM).value;
        }

        // Horizontal padding is taken out of the line width; for example, 360 px offered with 16
        // px on each side leaves 328 px.
        int measuredTextWidth = desWidth - paddingLeft - paddingRight;
        // StaticLayout.Builder exists from API 23; the older constructor path applies no line
        // limit and no ellipsis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, measuredTextWidth);
            layoutBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            // The arguments are the added spacing and then the multiplier, so 1f keeps the normal
            // line height plus lineSpacing pixels.
            layoutBuilder.setLineSpacing(lineSpacing, 1f);
            layoutBuilder.setIncludePad(false);
            if (maxLines > 0) {
                layoutBuilder.setMaxLines(maxLines);
            }
            // When maxLines cuts the text, the last shown line ends in an ellipsis.
            layoutBuilder.setEllipsize(TextUtils.TruncateAt.END);
            layout = layoutBuilder.build();
        } else {
            // Here the multiplier 1f comes before the added lineSpacing, and includePad is false,
            // matching the builder path apart from the line limit and ellipsis.
            layout = new StaticLayout(text, textPaint, measuredTextWidth, Layout.Alignment.ALIGN_NORMAL, 1f, lineSpacing, false);
        }

        int totalWidth = desWidth;
        // Height is the laid-out text height plus vertical padding, and the height spec is
        // ignored.
        int totalHeight = layout.getHeight() + paddingTop + paddingBottom;
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting by the padding places the text inside it; save and restore keep the shift from
        // reaching later drawing on this canvas.
        canvas.translate(paddingLeft, paddingTop);
        layout.draw(canvas);
        canvas.restore();
    }


}
