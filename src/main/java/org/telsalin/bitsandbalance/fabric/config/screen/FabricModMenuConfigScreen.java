/*
 * Builds an in-game settings screen for the categories returned by
 * FabricConfigScreenModel.categories(), with category tabs, a search box, optional group buttons,
 * a scrolling list of option rows, and Cancel and Done buttons. Each change to category, group,
 * search text, expansion or scroll rebuilds every widget from the fields categoryIndex,
 * groupIndex, rowOffset, searchText and expandedFeatures. Both rebuild and the draw methods
 * recompute visibleConfigRows and take the same slice, so the widgets and the labels drawn beside
 * them stay aligned. Edits are held on the option objects until Done calls saveAll. Rectangles are
 * drawn through a five-int fill method found by reflection.
 */
package org.telsalin.bitsandbalance.fabric.config.screen;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Screen state is kept in instance fields, and the widget tree is thrown away and recreated on
 * every change rather than being updated in place.
 */
public class FabricModMenuConfigScreen extends Screen {
    /**
     * Layout sizes are in GUI pixels. A 32-pixel row fits a 20-pixel widget and two text lines
     * drawn at 2 and 13 pixels below the row top. BOTTOM_MESSAGE_SPACE keeps room under the rows
     * for the restart warning and the status text.
     */
    private static final int LABEL_LEFT = 12; private static final int TAB_TOP = 0; private static final int TAB_HEIGHT = 24; private static final int ROW_HEIGHT = 32; private static final int VALUE_WIDTH = 150; private static final int RESET_WIDTH = 24; private static final int SCROLLBAR_WIDTH = 6; private static final int BOTTOM_MESSAGE_SPACE = 24;
    /**
     * Colours are ARGB. The fill lookup cache is static and shared by every instance. fillResolved
     * is set before the search runs, so a failed lookup is never retried and fill then draws
     * nothing.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF, DESCRIPTION_COLOR = 0xFFB8B8B8, ERROR_COLOR = 0xFFFF8080, WARNING_COLOR = 0xFFFFD966; private static volatile boolean fillResolved; private static volatile Method fillMethod;
    /**
     * A groupIndex of -1 means the "All" view. rowOffset is the index in visibleConfigRows() of
     * the first row shown. expandedFeatures is never cleared, so expansion survives tab and group
     * switches. The categories list is read once, and pending edits build up on its option
     * objects.
     */
    private final Screen parent; private final List<FabricConfigScreenModel.Category> categories = FabricConfigScreenModel.categories(); private int categoryIndex; private int groupIndex = -1; private int rowOffset; private int visibleRows; private String searchText = ""; private String status = ""; private EditBox searchBox; private final Set<String> expandedFeatures = new HashSet<>(); private boolean draggingScrollbar;
    public FabricModMenuConfigScreen(Screen parent){super(Component.literal("Bits and Balance Config"));this.parent=parent;}
    /**
     * Screen calls init on first display and after a resize, so the layout is always recomputed
     * from the current width and height.
     */
    @Override protected void init(){super.init();rebuild();}
    /**
     * Clicking a tab resets the group, scroll position and status message. The current tab's
     * button is made inactive so it shows as selected.
     */
    private void rebuild(){clearWidgets(); for(int i=0;i<categories.size();i++){int x=tabLeft(i),w=tabWidth(i);int idx=i;Button b=Button.builder(Component.literal(trim(categories.get(i).name(),w-8)),btn->{categoryIndex=idx;groupIndex=-1;rowOffset=0;status="";rebuild();}).bounds(x,TAB_TOP,w,TAB_HEIGHT).build();b.active=i!=categoryIndex;addRenderableWidget(b);}
        // The value is seeded before the responder is attached, so seeding does not fire it. Each
        // keystroke calls rebuild, which replaces searchBox with a new EditBox. Focus is then
        // handed to that new box so typing can continue.
        searchBox = new EditBox(font, LABEL_LEFT, searchTop(), searchWidth(), 20, Component.literal("Search")); searchBox.setMaxLength(128); searchBox.setValue(searchText); searchBox.setResponder(value -> {searchText=value;rowOffset=0;rebuild(); if(searchBox!=null)setFocused(searchBox);}); addRenderableWidget(searchBox);
        // Group buttons appear only when the category has more than one group. Button 0 is "All"
        // and maps to groupIndex -1, and button i maps to group i-1. For example, groups [A,B]
        // give three buttons that select -1, 0 and 1.
        FabricConfigScreenModel.Category category=currentCategory(); List<FabricConfigScreenModel.Group> groups=category.groups(); if(hasGroupButtons()){int groupCount=groups.size()+1; int groupTop=groupTop(); for(int i=0;i<groupCount;i++){int x=groupLeft(i,groupCount),w=groupWidth(i,groupCount);int selected=i-1;Component label=Component.literal(i==0?"All":trim(groups.get(selected).name(),w-8));Button b=Button.builder(label,btn->{groupIndex=selected;rowOffset=0;rebuild();}).bounds(x,groupTop,w,20).build();b.active=groupIndex!=selected;addRenderableWidget(b);}}
        // Example: with height 240 and no group buttons, rowsTop is 31+26=57 and footerTop is 214,
        // so visibleRows=(214-57-24)/32=4. The clamp must come after visibleRows, because the
        // largest valid offset depends on it. With width 427, buttonWidth is min(150,
        // 393-242-5)=146.
        int rowsTop=rowsTop(); int footerTop=footerY(); visibleRows=Math.max(1,(footerTop-rowsTop-BOTTOM_MESSAGE_SPACE)/ROW_HEIGHT); clampRowOffset(); int valueLeft=valueLeft(), resetLeft=resetLeft(); int buttonWidth=Math.min(VALUE_WIDTH,Math.max(80,resetLeft-valueLeft-5));
        // Widgets are created only for rows in the window [rowOffset, rowOffset+visibleRows). A
        // header gets a Show button, which becomes an inactive Hide button once the header is
        // expanded. A boolean gets a toggle. Other options get a text box that writes into the
        // option's pending text. The blank-labelled reset button gets its icon painted later by
        // drawResetIcons.
        List<ConfigRow> rows=visibleConfigRows(); int end=Math.min(rows.size(),rowOffset+visibleRows); for(int idx=rowOffset; idx<end; idx++){ConfigRow configRow=rows.get(idx);int y=rowsTop+(idx-rowOffset)*ROW_HEIGHT;if(configRow.header()){String featureKey=configRow.featureKey();boolean expanded=expandedFeatures.contains(featureKey);int rowIndex=idx;Button b=Button.builder(Component.literal(expanded?"Hide":"Show"),button->toggleFeatureExpansion(featureKey,rowIndex,configRow.children().size())).bounds(valueLeft,y,buttonWidth,20).build();b.active=!expanded;addRenderableWidget(b);}else{FabricConfigScreenModel.Option option=configRow.option();if(option.isBoolean()){Button b=Button.builder(booleanLabel(option),btn->{option.toggleBoolean();rebuild();}).bounds(valueLeft,y,buttonWidth,20).build();addRenderableWidget(b);}else{EditBox box=new EditBox(font,valueLeft,y,buttonWidth,20,Component.literal(option.name()));box.setMaxLength(4096);box.setValue(option.pendingText());box.setResponder(option::setPendingText);addRenderableWidget(box);}addRenderableWidget(Button.builder(Component.empty(),btn->{option.resetPendingValue();rebuild();}).bounds(resetLeft,y,RESET_WIDTH,20).build());}}
        // The two 150-pixel buttons, with an 8-pixel gap, are centred on the screen: left =
        // width/2-154.
        int btnWidth=150, gap=8, left=width/2-btnWidth-gap/2; addRenderableWidget(Button.builder(Component.literal("Cancel"),btn->onClose()).bounds(left,footerTop,btnWidth,20).build()); addRenderableWidget(Button.builder(Component.literal("Done"),btn->saveAndClose()).bounds(left+btnWidth+gap,footerTop,btnWidth,20).build());}
    /**
     * Corrects out-of-range indices as a side effect. A bad categoryIndex becomes 0, and a
     * groupIndex past the last group becomes -1, the "All" view. Many helpers call this, so the
     * indices stay valid during layout and drawing.
     */
    private FabricConfigScreenModel.Category currentCategory(){if(categoryIndex<0||categoryIndex>=categories.size())categoryIndex=0;int groupCount=categories.get(categoryIndex).groups().size()-1;if(groupIndex<-1||groupIndex>groupCount)groupIndex=-1;return categories.get(categoryIndex);}
    /**
     * Keeps the window inside the list. With 10 rows and 4 visible, rowOffset is held in 0..6.
     * With fewer rows than visible slots it is 0.
     */
    private void clampRowOffset(){int maxOffset=Math.max(0,visibleConfigRows().size()-visibleRows);rowOffset=Math.max(0,Math.min(rowOffset,maxOffset));}
    /**
     * After an expansion, scrolls just far enough to show the new child rows while keeping the
     * header on screen. Example: 4 visible rows, offset 0, header 2, 5 children gives
     * lastChild=min(7,5)=5 and lastVisible=3, so the offset becomes 2 and the header stays the top
     * row.
     */
    private void revealExpandedRows(int headerIndex,int childCount){if(childCount<=0){clampRowOffset();return;}int lastChild=Math.min(headerIndex+childCount,headerIndex+visibleRows-1);int lastVisible=rowOffset+visibleRows-1;if(lastChild>lastVisible)rowOffset+=lastChild-lastVisible;if(headerIndex<rowOffset)rowOffset=headerIndex;clampRowOffset();}
    /**
     * The set is updated before the clamp or reveal runs, so those see the list of rows after the
     * change.
     */
    private void toggleFeatureExpansion(String featureKey,int headerIndex,int childCount){if(expandedFeatures.contains(featureKey)){expandedFeatures.remove(featureKey);clampRowOffset();}else{expandedFeatures.add(featureKey);revealExpandedRows(headerIndex,childCount);}rebuild();}
    /**
     * A selected group keeps its model order. "All" sorts every option in the category. A
     * non-blank search then keeps only options whose matches() accepts the text.
     */
    private List<FabricConfigScreenModel.Option> visibleOptions(){FabricConfigScreenModel.Category category=currentCategory();List<FabricConfigScreenModel.Option> source=groupIndex>=0&&groupIndex<category.groups().size()?category.groups().get(groupIndex).options():orderedAllOptions(category.options());if(searchText.isBlank())return source;return source.stream().filter(option->option.matches(searchText)).toList();}
    /**
     * While searching, the list is flat: plain level-0 option rows without headers. Otherwise
     * options are bucketed by feature in first-seen order. A one-option feature becomes a
     * singleton row, and a larger one becomes a level-0 header, followed by its children when
     * expanded. No bucket can be empty, so get(0) always finds an option.
     */
    private List<ConfigRow> visibleConfigRows(){List<FabricConfigScreenModel.Option> options=visibleOptions();if(!searchText.isBlank())return options.stream().map(ConfigRow::option).toList();Map<String,List<FabricConfigScreenModel.Option>> grouped=new LinkedHashMap<>();for(FabricConfigScreenModel.Option option:options)grouped.computeIfAbsent(featureKey(option),ignored->new ArrayList<>()).add(option);List<ConfigRow> rows=new ArrayList<>();for(Map.Entry<String,List<FabricConfigScreenModel.Option>> entry:orderedFeatureEntries(grouped)){List<FabricConfigScreenModel.Option> featureOptions=entry.getValue();if(featureOptions.size()<=1){rows.add(ConfigRow.singleton(featureOptions.get(0)));continue;}FabricConfigScreenModel.Option first=featureOptions.get(0);rows.add(ConfigRow.header(entry.getKey(),first.featureName(),featureOptions,0));if(expandedFeatures.contains(entry.getKey()))appendFeatureOptions(rows,entry.getKey(),featureOptions);}return rows;}
    /**
     * In the "Loot" group, single-option "Custom Loot Tables" features move to the front.
     * List.sort is stable, so every other entry keeps its order.
     */
    private List<Map.Entry<String,List<FabricConfigScreenModel.Option>>> orderedFeatureEntries(Map<String,List<FabricConfigScreenModel.Option>> grouped){List<Map.Entry<String,List<FabricConfigScreenModel.Option>>> entries=new ArrayList<>(grouped.entrySet());if(isSelectedGroup("Loot"))entries.sort((left,right)->{boolean leftMaster=isLootSectionMaster(left.getValue()),rightMaster=isLootSectionMaster(right.getValue());if(leftMaster!=rightMaster)return leftMaster?-1:1;return 0;});return entries;}
    /**
     * Always false in the "All" view, because groupIndex is -1 there.
     */
    private boolean isSelectedGroup(String name){FabricConfigScreenModel.Category category=currentCategory();return groupIndex>=0&&groupIndex<category.groups().size()&&category.groups().get(groupIndex).name().equals(name);}
    private boolean isLootSectionMaster(List<FabricConfigScreenModel.Option> options){return options.size()==1&&options.get(0).featureName().equals("Custom Loot Tables");}
    /**
     * Options with no sub-feature come first at level 1. Each sub-feature then gets a level-1
     * header keyed "featureKey|subFeature", with its options at level 2 when that key is expanded.
     * Sub-feature headers keep first-seen order.
     */
    private void appendFeatureOptions(List<ConfigRow> rows,String featureKey,List<FabricConfigScreenModel.Option> options){List<FabricConfigScreenModel.Option> direct=new ArrayList<>();Map<String,List<FabricConfigScreenModel.Option>> subFeatures=new LinkedHashMap<>();for(FabricConfigScreenModel.Option option:options){if(option.subFeatureName().isBlank())direct.add(option);else subFeatures.computeIfAbsent(option.subFeatureName(),ignored->new ArrayList<>()).add(option);}for(FabricConfigScreenModel.Option option:orderedOptions(direct))rows.add(ConfigRow.option(option,1));for(Map.Entry<String,List<FabricConfigScreenModel.Option>> entry:subFeatures.entrySet()){String subFeature=entry.getKey();List<FabricConfigScreenModel.Option> subOptions=entry.getValue();String subFeatureKey=featureKey+"|"+subFeature;rows.add(ConfigRow.header(subFeatureKey,subFeature,subOptions,1));if(expandedFeatures.contains(subFeatureKey))for(FabricConfigScreenModel.Option option:orderedOptions(subOptions))rows.add(ConfigRow.option(option,2));}}
    /**
     * Returns the input list itself when it has one element or none. In "All", options sort by
     * setting name, then name. Inside a group, "Enabled" options go first, ahead of that same
     * ordering.
     */
    private List<FabricConfigScreenModel.Option> orderedOptions(List<FabricConfigScreenModel.Option> options){if(options.size()<=1)return options;List<FabricConfigScreenModel.Option> ordered=new ArrayList<>(options);if(groupIndex<0){ordered.sort(this::compareOptionsBySetting);return ordered;}ordered.sort((left,right)->{boolean leftEnabled=isEnabledOption(left),rightEnabled=isEnabledOption(right);if(leftEnabled!=rightEnabled)return leftEnabled?-1:1;return compareOptionsBySetting(left,right);});return ordered;}
    /**
     * The "All" view sorts by feature name, then sub-feature name, then setting name and name.
     * Options of one feature therefore end up next to each other.
     */
    private List<FabricConfigScreenModel.Option> orderedAllOptions(List<FabricConfigScreenModel.Option> options){if(options.size()<=1)return options;List<FabricConfigScreenModel.Option> ordered=new ArrayList<>(options);ordered.sort((left,right)->{int feature=compareText(left.featureName(),right.featureName());if(feature!=0)return feature;int subFeature=compareText(left.subFeatureName(),right.subFeatureName());if(subFeature!=0)return subFeature;return compareOptionsBySetting(left,right);});return ordered;}
    private int compareOptionsBySetting(FabricConfigScreenModel.Option left,FabricConfigScreenModel.Option right){int setting=compareText(left.settingName(),right.settingName());if(setting!=0)return setting;return compareText(left.name(),right.name());}
    /**
     * Case is ignored first, then ties are broken by case so the order is total. For example,
     * "ABC" sorts before "abc" because upper-case letters have lower code points.
     */
    private int compareText(String left,String right){int result=String.CASE_INSENSITIVE_ORDER.compare(left,right);return result!=0?result:left.compareTo(right);}
    private boolean isEnabledOption(FabricConfigScreenModel.Option option){return option.settingName().equals("Enabled")||option.name().equals("Enabled");}
    /**
     * The category and group are part of the key, so features with the same name in different
     * groups are bucketed, and expanded, separately.
     */
    private String featureKey(FabricConfigScreenModel.Option option){return currentCategory().name()+"|"+option.group()+"|"+option.featureName();}
    private void scroll(int amount){rowOffset+=amount;clampRowOffset();rebuild();}
    /**
     * Each wheel event moves exactly one row, whatever its size. A positive amount, scrolling up,
     * moves toward the top.
     */
    @Override public boolean mouseScrolled(double mouseX,double mouseY,double horizontalAmount,double verticalAmount){if(verticalAmount!=0){scroll(verticalAmount>0?-1:1);return true;}return super.mouseScrolled(mouseX,mouseY,horizontalAmount,verticalAmount);}
    /**
     * A left click within 4 pixels either side of the scrollbar, while the list can scroll, starts
     * a drag and jumps there. A click on a header row comes next. Only after that do widgets
     * receive the click. While dragging, each drag event maps the cursor's y position to an
     * offset.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){double mouseX=event.x(),mouseY=event.y();if(event.button()==0&&canScroll()&&mouseX>=scrollbarLeft()-4&&mouseX<=scrollbarLeft()+SCROLLBAR_WIDTH+4&&mouseY>=scrollbarTop()&&mouseY<=scrollbarBottom()){draggingScrollbar=true;updateRowOffsetFromMouse(mouseY);return true;}if(event.button()==0&&mouseClickedHeaderLabel(mouseX,mouseY))return true;return super.mouseClicked(event,doubleClick);}    @Override public boolean mouseDragged(MouseButtonEvent event,double dragX,double dragY){if(draggingScrollbar){updateRowOffsetFromMouse(event.y());return true;}return super.mouseDragged(event,dragX,dragY);}
    /**
     * A release that ends a scrollbar drag is consumed so widgets don't see it.
     */
    @Override public boolean mouseReleased(MouseButtonEvent event){if(draggingScrollbar){draggingScrollbar=false;return true;}return super.mouseReleased(event);}
    /**
     * The header hit area runs from LABEL_LEFT to the right edge of the value button, so it
     * includes the Show/Hide button. Clicks there are handled here before any widget sees them,
     * which is how an expanded header with its inactive Hide button collapses. The click sound is
     * played by hand because no widget handled the click.
     */
    private Component booleanLabel(FabricConfigScreenModel.Option option){return Component.literal(option.booleanValue()?"True":"False").withStyle(option.booleanValue()?ChatFormatting.GREEN:ChatFormatting.RED);}    private boolean mouseClickedHeaderLabel(double mouseX,double mouseY){if(mouseX<LABEL_LEFT||mouseX>=valueButtonRight()||mouseY<rowsTop())return false;int rowIndex=rowOffset+(int)((mouseY-rowsTop())/ROW_HEIGHT);if(rowIndex<rowOffset||rowIndex>=rowOffset+visibleRows)return false;List<ConfigRow> rows=visibleConfigRows();if(rowIndex<0||rowIndex>=rows.size())return false;ConfigRow configRow=rows.get(rowIndex);if(!configRow.header())return false;playButtonClickSound();toggleFeatureExpansion(configRow.featureKey(),rowIndex,configRow.children().size());return true;}    private void playButtonClickSound(){Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(),1.0F));}
    /**
     * If saving fails, the exception message, or a fallback text, is shown as status and the
     * screen stays open with its edits kept.
     */
    private void saveAndClose(){try{FabricConfigScreenModel.saveAll(categories);Minecraft.getInstance().gui.setScreen(parent);}catch(IOException exception){status=exception.getMessage()==null?"Failed to save config":exception.getMessage();rebuild();}}
    /**
     * Widgets are drawn first, then overlays on top of them. The status line moves 10 pixels
     * higher when the restart warning also needs the space above the footer.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor guiGraphics,int mouseX,int mouseY,float partialTick){super.extractRenderState(guiGraphics,mouseX,mouseY,partialTick); drawSearchHint(guiGraphics); drawRows(guiGraphics); drawResetIcons(guiGraphics); drawScrollbar(guiGraphics); drawHoveredFullText(guiGraphics,mouseX,mouseY); if(visibleConfigRows().isEmpty()) drawCentered(guiGraphics,Component.literal("No matching configuration options"),width/2,rowsTop()+20,DESCRIPTION_COLOR); drawRestartWarning(guiGraphics); if(!status.isBlank()){int statusY=restartWarningNeeded()?height-58:height-48;drawCentered(guiGraphics,Component.literal(trim(status,width-40)),width/2,statusY,ERROR_COLOR);}}
    private void drawRestartWarning(GuiGraphicsExtractor guiGraphics){if(restartWarningNeeded())drawCentered(guiGraphics,Component.literal("Restart required after saving these changes."),width/2,footerY()-18,WARNING_COLOR);}
    /**
     * Checks options in every category, not just the one on screen, so the warning stays visible
     * after switching tabs.
     */
    private boolean restartWarningNeeded(){for(FabricConfigScreenModel.Category category:categories)for(FabricConfigScreenModel.Option option:category.options())if(option.restartRecommended()&&option.hasPendingChange())return true;return false;}
    /**
     * The placeholder is drawn only while the search text is blank, and the box itself shows no
     * hint.
     */
    private void drawSearchHint(GuiGraphicsExtractor guiGraphics){if(searchText.isBlank())guiGraphics.text(font,Component.literal("Search..."),LABEL_LEFT+4,searchTop()+6,0xFF808080,false);}
    /**
     * Text must come from the same slice rebuild used so that each label sits beside its widgets.
     * Every level indents by 12 pixels and takes 12 pixels from the label width, which never drops
     * below 40.
     */
    private void drawRows(GuiGraphicsExtractor guiGraphics){int rowsTop=rowsTop(),labelWidth=Math.max(80,valueLeft()-LABEL_LEFT-16);List<ConfigRow> rows=visibleConfigRows();int end=Math.min(rows.size(),rowOffset+visibleRows);for(int idx=rowOffset; idx<end; idx++){ConfigRow configRow=rows.get(idx);int y=rowsTop+(idx-rowOffset)*ROW_HEIGHT+2;if(configRow.header()){int labelLeft=LABEL_LEFT+configRow.level()*12,adjustedLabelWidth=Math.max(40,labelWidth-configRow.level()*12);guiGraphics.text(font,Component.literal(trim(configRow.featureName(),adjustedLabelWidth)),labelLeft,y,TEXT_COLOR,false);guiGraphics.text(font,Component.literal(configRow.children().size()+" settings"),labelLeft,y+11,DESCRIPTION_COLOR,false);}else{FabricConfigScreenModel.Option option=configRow.option();String title=optionTitle(configRow);int labelLeft=LABEL_LEFT+configRow.level()*12,adjustedLabelWidth=Math.max(40,labelWidth-configRow.level()*12);guiGraphics.text(font,Component.literal(trim(title,adjustedLabelWidth)),labelLeft,y,TEXT_COLOR,false);guiGraphics.text(font,Component.literal(trim(option.description(),adjustedLabelWidth)),labelLeft,y+11,DESCRIPTION_COLOR,false);}}}
    /**
     * A top-level singleton "Enabled" toggle, for example feature "Sprint" with setting "Enabled",
     * shows "Sprint". Section master toggles are the exception, and so is any option whose feature
     * name equals its setting name. In "All", any level-0 Enabled row does the same. Otherwise the
     * setting name is used if it differs from the name, while searching shows the full name.
     */
    private String optionTitle(ConfigRow row){FabricConfigScreenModel.Option option=row.option();if(searchText.isBlank()&&row.level()==0&&row.children().size()==1&&isEnabledOption(option)&&!isSectionMasterToggle(option)&&!option.featureName().equals(option.settingName()))return option.featureName();if(groupIndex<0&&searchText.isBlank()&&row.level()==0&&isEnabledOption(option)&&!option.featureName().equals(option.settingName()))return option.featureName();return searchText.isBlank()&&!option.settingName().equals(option.name())?option.settingName():option.name();}
    private boolean isSectionMasterToggle(FabricConfigScreenModel.Option option){return option.featureName().equals("Custom Brewing")||option.featureName().equals("Custom Loot Tables");}
    /**
     * Paints icons at the same positions as the blank reset buttons that rebuild created, one on
     * each non-header row in the window.
     */
    private void drawResetIcons(GuiGraphicsExtractor guiGraphics){int rowsTop=rowsTop(),resetLeft=resetLeft();List<ConfigRow> rows=visibleConfigRows();int end=Math.min(rows.size(),rowOffset+visibleRows);for(int idx=rowOffset; idx<end; idx++){ConfigRow configRow=rows.get(idx);if(!configRow.header())drawResetIcon(guiGraphics,resetLeft,rowsTop+(idx-rowOffset)*ROW_HEIGHT);}}
    /**
     * The icon is inset 7 and 5 pixels inside the 24-pixel button. It is drawn twice, first as a
     * shadow offset one pixel down and right, then in the main colour.
     */
    private void drawResetIcon(GuiGraphicsExtractor guiGraphics,int buttonLeft,int buttonTop){int iconColor=0xFFE6E6E6,shadowColor=0x80303030;int left=buttonLeft+7,top=buttonTop+5;drawResetIconPixels(guiGraphics,left+1,top+1,shadowColor);drawResetIconPixels(guiGraphics,left,top,iconColor);}    private void drawResetIconPixels(GuiGraphicsExtractor guiGraphics,int left,int top,int color){fill(guiGraphics,left+2,top+1,left+4,top+2,color);fill(guiGraphics,left+1,top+2,left+5,top+3,color);fill(guiGraphics,left,top+3,left+2,top+4,color);fill(guiGraphics,left+1,top+4,left+5,top+5,color);fill(guiGraphics,left+2,top+5,left+4,top+6,color);fill(guiGraphics,left+5,top+2,left+8,top+3,color);fill(guiGraphics,left+8,top+3,left+10,top+4,color);fill(guiGraphics,left+9,top+4,left+10,top+7,color);fill(guiGraphics,left+8,top+7,left+9,top+8,color);fill(guiGraphics,left+5,top+8,left+8,top+9,color);}
    /**
     * The tooltip is at most 320 pixels wide, or the screen width minus 40, but at least 80, with
     * 10-pixel lines. It opens 12 pixels right of and below the cursor. It is pushed left or up to
     * stay 6 pixels inside the screen, then held at least 6 pixels from the top-left.
     */
    private void drawHoveredFullText(GuiGraphicsExtractor guiGraphics,int mouseX,int mouseY){String tooltip=hoveredFullText(mouseX,mouseY);if(tooltip.isBlank())return;int maxWidth=Math.max(80,Math.min(320,width-40));List<String> lines=wrapText(tooltip,maxWidth);int lineWidth=0;for(String line:lines)lineWidth=Math.max(lineWidth,font.width(line));int boxWidth=lineWidth+8,boxHeight=lines.size()*10+8;int boxLeft=Math.min(mouseX+12,width-boxWidth-6),boxTop=Math.min(mouseY+12,height-boxHeight-6);boxLeft=Math.max(6,boxLeft);boxTop=Math.max(6,boxTop);fill(guiGraphics,boxLeft-1,boxTop-1,boxLeft+boxWidth+1,boxTop+boxHeight+1,0xEE101010);fill(guiGraphics,boxLeft,boxTop,boxLeft+boxWidth,boxTop+boxHeight,0xEE2A2A2A);for(int i=0;i<lines.size();i++)guiGraphics.text(font,Component.literal(lines.get(i)),boxLeft+4,boxTop+4+i*10,0xFFFFFFFF,false);}
    /**
     * The label column ends 8 pixels before the value widgets. Text is returned only when
     * something shown is cut off: a header's name, or an option's title or description. An option
     * then shows its full title and description together.
     */
    private String hoveredFullText(double mouseX,double mouseY){int labelWidth=Math.max(80,valueLeft()-LABEL_LEFT-16);if(mouseX<LABEL_LEFT||mouseX>=valueLeft()-8||mouseY<rowsTop())return "";int rowIndex=rowOffset+(int)((mouseY-rowsTop())/ROW_HEIGHT);if(rowIndex<rowOffset||rowIndex>=rowOffset+visibleRows)return "";List<ConfigRow> rows=visibleConfigRows();if(rowIndex<0||rowIndex>=rows.size())return "";ConfigRow configRow=rows.get(rowIndex);if(configRow.header()){int adjustedLabelWidth=Math.max(40,labelWidth-configRow.level()*12);return isTruncated(configRow.featureName(),adjustedLabelWidth)?configRow.featureName():"";}FabricConfigScreenModel.Option option=configRow.option();String title=optionTitle(configRow);int adjustedLabelWidth=Math.max(40,labelWidth-configRow.level()*12);if(!isTruncated(title,adjustedLabelWidth)&&!isTruncated(option.description(),adjustedLabelWidth))return "";return title+"\n"+option.description();}
    /**
     * Splits on any line break and keeps empty lines, which is why the limit is -1. Each line
     * takes the widest prefix that fits, then backs off to the last space. With no usable space it
     * breaks inside the word, at least one character, so the loop always moves forward.
     */
    private List<String> wrapText(String text,int maxWidth){List<String> lines=new ArrayList<>();String[] parts=text.split("\\R",-1);for(String part:parts){String remaining=part.trim();if(remaining.isBlank()){lines.add("");continue;}while(!remaining.isBlank()){String line=font.plainSubstrByWidth(remaining,maxWidth);if(line.length()>=remaining.length()){lines.add(remaining);break;}int split=line.lastIndexOf(' ');if(split<=0)split=Math.max(1,line.length());lines.add(remaining.substring(0,split).trim());remaining=remaining.substring(split).trim();}}return lines;}
    /**
     * Reports nothing as cut off before the font is available.
     */
    private boolean isTruncated(String text,int maxWidth){return font!=null&&font.width(text)>maxWidth;}
    /**
     * The track spans the rows area. Only the lighter inner thumb, 4 pixels wide, moves with
     * rowOffset.
     */
    private void drawScrollbar(GuiGraphicsExtractor guiGraphics){if(!canScroll())return;int top=scrollbarTop(),bottom=scrollbarBottom(),left=scrollbarLeft();int thumbHeight=scrollbarThumbHeight(),thumbTop=scrollbarThumbTop();fill(guiGraphics,left,top,left+SCROLLBAR_WIDTH,bottom,0xAA202020);fill(guiGraphics,left+1,thumbTop,left+SCROLLBAR_WIDTH-1,thumbTop+thumbHeight,0xFFD0D0D0);}
    /**
     * Width is split by integer division, and the last tab takes the remainder. Example: width 427
     * with 3 categories gives lefts 0, 142 and 284, and widths 142, 142 and 143.
     */
    private int tabLeft(int index){return index*availableTabWidth()/Math.max(1,categories.size());}private int tabWidth(int index){if(index==categories.size()-1)return width-tabLeft(index);return Math.max(40,tabLeft(index+1)-tabLeft(index));}private int availableTabWidth(){return Math.max(1,width);}    private int searchTop(){return TAB_HEIGHT+7;}private int searchWidth(){return Math.max(80,width-LABEL_LEFT*2);}
    /**
     * Group buttons share the search box's width and leave 4-pixel gaps. Each is at least 40
     * pixels wide.
     */
    private int groupTop(){return searchTop()+24;}private int groupLeft(int index,int count){return LABEL_LEFT+index*searchWidth()/Math.max(1,count);}private int groupWidth(int index,int count){int left=groupLeft(index,count),right=index==count-1?LABEL_LEFT+searchWidth():groupLeft(index+1,count);return Math.max(40,right-left-4);}
    /**
     * The rows begin 26 pixels below the search box, or below the group buttons when they are
     * shown.
     */
    private int rowsTop(){return hasGroupButtons()?groupTop()+26:searchTop()+26;}private boolean hasGroupButtons(){return currentCategory().groups().size()>1;}private int footerY(){return height-26;}
    /**
     * The value column normally starts 185 pixels from the right edge, but never left of pixel
     * 102.
     */
    private int valueLeft(){return Math.max(LABEL_LEFT+90,width-185);}private int resetLeft(){return width-LABEL_LEFT-22;}private int valueButtonRight(){int left=valueLeft();int buttonWidth=Math.min(VALUE_WIDTH,Math.max(80,resetLeft()-left-5));return left+buttonWidth;}
    /**
     * The thumb's height follows the visible share of the rows, with a minimum of 18. Its top
     * moves linearly with rowOffset. Example: a 150-pixel track, 4 visible of 12 rows, gives a
     * 50-pixel thumb. With maxOffset 8 and offset 4, the thumb sits 50 pixels down the track.
     */
    private boolean canScroll(){return visibleConfigRows().size()>visibleRows;}private int scrollbarTop(){return rowsTop();}private int scrollbarBottom(){return footerY()-7;}private int scrollbarLeft(){return width-SCROLLBAR_WIDTH-1;}private int scrollbarThumbHeight(){int rowCount=visibleConfigRows().size();int trackHeight=Math.max(1,scrollbarBottom()-scrollbarTop());return Math.max(18,trackHeight*visibleRows/Math.max(1,rowCount));}    private int scrollbarThumbTop(){int rowCount=visibleConfigRows().size();int trackHeight=Math.max(1,scrollbarBottom()-scrollbarTop());int thumbHeight=scrollbarThumbHeight();int maxOffset=Math.max(1,rowCount-visibleRows);return scrollbarTop()+(trackHeight-thumbHeight)*rowOffset/maxOffset;}
    /**
     * Reverses the thumb placement, centring the thumb on the cursor. For example, a relative
     * position of 0.5 with maxOffset 8 gives offset 4, which is then clamped.
     */
    private void updateRowOffsetFromMouse(double mouseY){int rowCount=visibleConfigRows().size();int trackHeight=Math.max(1,scrollbarBottom()-scrollbarTop());int thumbHeight=scrollbarThumbHeight();int maxOffset=Math.max(1,rowCount-visibleRows);double relativeY=(mouseY-scrollbarTop()-thumbHeight/2.0)/Math.max(1,trackHeight-thumbHeight);rowOffset=(int)Math.round(relativeY*maxOffset);clampRowOffset();rebuild();}
    // The five-int fill method is looked up reflectively once and cached for later draws.
    private void drawCentered(GuiGraphicsExtractor guiGraphics,Component text,int centerX,int y,int color){int x=centerX-font.width(text)/2;guiGraphics.text(font,text,x,y,color,false);}private static void fill(GuiGraphicsExtractor guiGraphics,int left,int top,int right,int bottom,int color){Method method=resolveFillMethod(guiGraphics);if(method==null)return;try{method.invoke(guiGraphics,left,top,right,bottom,color);}catch(ReflectiveOperationException ignored){}}private static Method resolveFillMethod(GuiGraphicsExtractor guiGraphics){if(fillResolved)return fillMethod;fillResolved=true;for(Method method:guiGraphics.getClass().getMethods()){if(!method.getName().equals("fill"))continue;Class<?>[] parameterTypes=method.getParameterTypes();if(parameterTypes.length!=5)continue;boolean allInt=true;for(Class<?> parameterType:parameterTypes)if(parameterType!=int.class){allInt=false;break;}if(allInt){method.setAccessible(true);fillMethod=method;break;}}return fillMethod;}
    /**
     * Each pass cuts four characters and adds "...". The first pass removes one real character
     * beyond that, and later passes replace the old ellipsis plus one more. It stops when the text
     * fits or is four characters or fewer.
     */
    private String trim(String text,int maxWidth){String result=text;while(font!=null&&font.width(result)>maxWidth&&result.length()>4)result=result.substring(0,result.length()-4)+"...";return result;}
    /**
     * Cancel and Escape both return to the parent without saving. Pending edits remain only on the
     * option objects. The screen does not pause the game.
     */
    @Override public void onClose(){Minecraft.getInstance().gui.setScreen(parent);}    @Override public boolean isPauseScreen(){return false;}

    /**
     * A row is either an option row or a header; a null option marks a header. A header's children
     * are the options it groups, and level is its indent depth.
     */
    private record ConfigRow(FabricConfigScreenModel.Option option, String featureKey, String featureName, List<FabricConfigScreenModel.Option> children, int level) {
        static ConfigRow option(FabricConfigScreenModel.Option option){return new ConfigRow(option,"","",List.of(),0);}
        /**
         * A singleton carries its own option as its only child, which is how optionTitle
         * recognises a one-option feature.
         */
        static ConfigRow singleton(FabricConfigScreenModel.Option option){return new ConfigRow(option,"","",List.of(option),0);}
        static ConfigRow option(FabricConfigScreenModel.Option option,int level){return new ConfigRow(option,"","",List.of(),level);}
        /**
         * Headers have no option. featureKey is the key looked up in expandedFeatures.
         */
        static ConfigRow header(String featureKey,String featureName,List<FabricConfigScreenModel.Option> children,int level){return new ConfigRow(null,featureKey,featureName,children,level);}
        boolean header(){return option==null;}
    }
}
