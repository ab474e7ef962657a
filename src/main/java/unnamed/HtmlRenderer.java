/*
 * Lays out a streamed HTML page into a PageDocument. renderHtml resets per-page state and starts
 * an HtmlParser, which calls handleTag for each token and addText for loose text. handleTag first
 * lays out the token's pending text, applies any matching style-sheet rule, then acts on the
 * token's type code. The pen (lineX, lineY) and pendingLineHeight decide where each Box goes, and
 * newLine commits a row. Style scopes are pushed on the DocumentState and popped by the end tag of
 * the same type, and renderState holds the style every new block copies. Open forms, selects,
 * options and text areas live in fields between their start and end tokens.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Streaming HTML layout engine: the parser calls handleTag per token and addText for character
 * data, and this class places text, images and form controls into the document line by line,
 * tracking the pen position in lineX/lineY.
 */
public class HtmlRenderer {

    /**
     * Receives every block, form, meta pair and cached image; replaced on each renderHtml call.
     */
    private PageDocument document;

    /**
     * Passed to every interactive box this class creates.
     */
    private FormContainer host;

    /**
     * Receives page-count notices and the page title.
     */
    private PageListener listener;

    /**
     * Null until setStyleSheet is called; renderHtml clears it for each page.
     */
    private DocumentState styleSheet;

    /**
     * Non-null only between a select start and end tag; option tokens are collected only while it
     * is set.
     */
    private ChoiceField currentSelect;

    /**
     * Top of the style scope stack; its scope value is the tag type that opened it, and applyStyle
     * compares end tags against it.
     */
    private ScopedNode currentStyle;

    /**
     * Holds an option's start token until its end token supplies the visible text.
     */
    private AttributeHolder currentOption;

    /**
     * Only start tags overwrite this, so text after an end tag still carries the id of the most
     * recent start tag.
     */
    private String elementId;

    private LinkStyle linkStyle;

    /**
     * Package-visible so stop can halt a parse in progress.
     */
    HtmlParser parser;

    /**
     * Open form for inputs and selects; null outside a form.
     */
    private FieldCallback currentForm;

    private TextAreaInput currentTextArea;

    private int viewWidth;

    /**
     * Top of the current row in document coordinates.
     */
    private int lineY;

    /**
     * Number of viewHeight-tall pages already reported to the listener.
     */
    private int pageIndex;

    /**
     * Horizontal pen position; 0 means the row is still empty.
     */
    private int lineX;

    private int viewHeight;

    /**
     * Incremented by every newLine and handed to each new box as its row number.
     */
    private int blockCount;

    /**
     * Non-null only inside a link; a non-null linkHref makes layoutText build link blocks instead
     * of plain text.
     */
    private String linkHref, linkName, linkId;

    private boolean centered;

    private TextStyle renderState;

    /**
     * A single slot, so with nested color tags each end tag restores only the last color saved.
     */
    private int savedColor;

    /**
     * Height of the tallest block on the current row; newLine adds it to lineY and then resets it
     * to 0.
     */
    private int pendingLineHeight;

    // Display font manager - handles font style and size state
    private FontManager fonts;
    /**
     * Handles one parser token. Text gathered before the token is laid out before the tag takes
     * effect, so it keeps the style that was in force before the tag.
     */
    public void handleTag(AttributeHolder element) {
        
        
        boolean scopePushed = false;
        
        if (element.isStartTag()) {
            this.elementId = element.getAttribute("id");
        }
        
        switch (element.getType()) {
            // Breaks the line before the new style is applied, with no paragraph gap.
            case -5:
                {
                    this.layoutText(element.getText());
                    this.newLine(false, false);
                    scopePushed = this.applyStyle(element);
                    
                    break;
                }
            // The style is applied before the break, so an empty row's paragraph gap uses the new
            // scope's font height.
            case 3:
            case 4:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    this.newLine(false, true);
                    
                    break;
                }
            // Only the start tag begins a new row; the end tag just flushes text and closes the
            // style.
            case 6:
            case 7:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        this.newLine(false, false);
                    }
                    
                    break;
                }
            // Each start begins a new row led by a fixed marker string, so following text sits
            // after the marker.
            case 8:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        this.newLine(false, false);
                        this.layoutText("\ufffd ");
                    }
                    
                    break;
                }
            // The start tag adds a half-line gap above the row; the end tag only breaks the line.
            case 9:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        this.newLine(true, false);
                    } else {
                        this.newLine(false, false);
                    }
                    
                    break;
                }
            // Codes 10 to 13 take their font from fontForCode on the start tag; the end tag
            // restores the manager's current font, not the font in use before the tag.
            case 10:
            case 11:
            case 12:
            case 13:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    this.newLine(false, false);
                    
                    if (element.isStartTag()) {
                        this.renderState.setFont(this.fonts.fontForCode(element.getType()));
                    } else {
                        this.renderState.setFont(this.fonts.getFont());
                    }
                    
                    break;
                }
            // Start sets the bold flag and end clears it; the flag is a single bit, so with nested
            // bold tags the first end tag turns bold off.
            case 14:
            case 15:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    this.renderState.setFont(this.fonts.setBold(element.isStartTag()));
                    break;
                }
            case 16:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        // Relative hrefs are resolved against the document's base URL before being
                        // stored for link blocks and images.
                        this.linkHref = UrlPair.resolveUrl(element.getAttribute("href"), this.document.getBaseUrl());
                        this.linkName = element.getAttribute("name");
                        this.linkId = element.getAttribute("id");
                    } else {
                        this.linkHref = null;
                        this.linkName = null;
                        this.linkId = null;
                    }
                    
                    break;
                }
            // Italic works like bold: the start sets the single flag bit and any end clears it.
            case 21:
            case 22:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    this.renderState.setFont(this.fonts.setItalic(element.isStartTag()));
                    break;
                }
            // The break comes before the flag changes, so on the end tag the row just finished is
            // still centered and the next row is not.
            case 18:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    this.newLine(false, false);
                    this.centered = element.isStartTag();
                    
                    break;
                }
            case 19:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        try {
                            String color;
                            
                            // Values of five characters or fewer are ignored. For example,
                            // "ff0000" becomes "#ff0000" and is parsed, while "red" leaves the
                            // color as it is.
                            if ((color = element.getAttribute("color")) != null && color.length() > 5) {
                                if (color.charAt(0) != 35) {
                                    color = '#' + color;
                                }
                                
                                // The previous color is saved only when a new one is applied.
                                this.savedColor = this.renderState.getTextColor();
                                this.renderState.setTextColor(ListItem.parseColor(color));
                            }
                        } catch (NumberFormatException ignored) {
                            
                        } catch (StringIndexOutOfBoundsException ignored) {

                        }
                    } else {
                        // Restores whatever savedColor last held, which is 0 right after
                        // renderHtml.
                        this.renderState.setTextColor(this.savedColor);
                    }
                    
                    break;
                }
            case 20:
                {
                    // Text and style are handled only on the start token.
                    if (element.isStartTag()) {
                        this.layoutText(element.getText());
                        scopePushed = this.applyStyle(element);
                    }
                    
                    String src = UrlPair.resolveUrl(element.getAttribute("src"), this.document.getBaseUrl());
                    
                    String alt = element.getAttribute("alt");
                    Image image;
                    
                    // Checks the document's cache first and stores a newly loaded image so repeated
                    // sources load once; an image that fails to load adds nothing.
                    if ((image = this.document.getCachedImage(src)) == null && (image = ImageScaler.loadScaledImage(src, this.viewWidth)) != null) {
                        this.document.cacheImage(src, image);
                    }
                    
                    if (image != null) {
                        // Wraps when the image would pass the right edge; for example, with
                        // viewWidth 240 and lineX 200, a 60-pixel image gives 260 > 240, so it
                        // starts a new row.
                        if (this.lineX + image.getWidth() > this.viewWidth) {
                            this.newLine(false, false);
                        }
                        
                        // The current linkHref is passed in, so an image inside a link becomes
                        // part of that link.
                        this.addElement(new ImageBox(
                            this.host,
                            element.getAttribute("id"),
                            element.getAttribute("name"),
                            this.viewWidth, this.lineX, this.lineY, this.blockCount, this.renderState, image, src, this.linkHref, alt));
                        
                        // Images wider than half the view end their row with a half-line gap; with
                        // viewWidth 240, a 130-pixel image does (130 > 120) and a 100-pixel one
                        // stays inline.
                        if (image.getWidth() > this.viewWidth / 2) {
                            this.newLine(true, false);
                        }
                    }
                    
                    break;
                }
            // Inputs whose type code is 8 stay inline. Every other type starts on a fresh row if
            // the row has content, and ends its row afterwards.
            case 26:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        boolean isChecked = element.hasAttribute("checked");
                        FormInput inputElement;
                        
                        if ((inputElement = new FormInput(this.host, element.getAttribute("id"),
                            element.getAttribute("name"),
                            this.viewWidth, this.lineX, this.lineY, this.blockCount, this.renderState,
                            element.getAttribute("value"), element.getAttribute("title"),
                            element.getAttribute("type"), UrlPair.resolveUrl(element.getAttribute("src"), this.document.getBaseUrl()),
                            isChecked, this.currentForm)).getInputType() != 8 && this.lineX > 0) {
                            this.newLine(false, false);
                        }
                        
                        // The box was built with the pen position from before the possible line
                        // break, so it is moved to the current pen.
                        inputElement.setPosition(this.lineX, this.lineY);
                        this.addElement(inputElement);
                        
                        if (inputElement.getInputType() != 8) {
                            this.newLine(false, false);
                        }
                    }
                    
                    break;
                }
            case 25:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    if (element.isStartTag()) {
                        String action = UrlPair.resolveUrl(element.getAttribute(
                            "action"), this.document.getBaseUrl());
                        String method;
                        
                        // An empty or missing method defaults to GET.
                        if (StringHelper.isEmpty(method = element.getAttribute(
                            "method"))) {
                            method = "GET";
                        }
                        
                        this.currentForm = new FieldCallback(element.getAttribute(
                            "id"), element.getAttribute(
                            "name"), action, method, element.getAttribute(
                            "enctype"));
                        // The form is registered with the document at its start tag, and later
                        // inputs and selects attach to it through currentForm.
                        this.document.addForm(this.currentForm);
                    } else {
                        // Controls after the end tag belong to no form.
                        this.currentForm = null;
                    }
                    
                    break;
                }
            case 27:
                {
                    if (element.isStartTag()) {
                        this.layoutText(element.getText());
                        scopePushed = this.applyStyle(element);
                    }
                    
                    if (element.isStartTag()) {
                        // The select joins the open form and is placed on a row of its own, with a
                        // break before and after.
                        this.currentSelect = new ChoiceField(this.host, element.getAttribute("id"),
                            element.getAttribute("name"),
                            this.viewWidth, this.lineX, this.lineY, this.blockCount, this.renderState, this.currentForm);
                        
                        if (this.currentForm != null) {
                            this.currentForm.addPart(this.currentSelect);
                        }
                        
                        this.newLine(false, false);
                        this.currentSelect.setPosition(this.lineX, this.lineY);
                        this.addElement(this.currentSelect);
                        this.newLine(false, false);
                    } else {
                        // Clearing both fields here means option tokens after the select are
                        // ignored.
                        this.currentSelect = null;
                        this.currentOption = null;
                    }
                    
                    break;
                }
            case 37:
                {
                    // Options outside a select are dropped.
                    if (this.currentSelect == null) {
                        this.currentOption = null;
                    } else if (element.isStartTag()) {
                        this.currentOption = element;
                    } else {
                        // The value and the selected flag come from the start token and the label
                        // from the end token's text; an end with no stored start adds nothing.
                        if (this.currentOption != null) {
                            boolean isSelected = this.currentOption.hasAttribute("selected");
                            this.currentSelect.addOption(this.currentOption.getAttribute(
                                "value"), element.getText(), isSelected);
                        }
                        
                        this.currentOption = null;
                    }
                    
                    break;
                }
            case 38:
                {
                    this.layoutText(element.getText());
                    scopePushed = this.applyStyle(element);
                    
                    break;
                }
            // Text areas attach to the document's current form rather than currentForm, and are
            // placed only at the end tag, once their body text is known.
            case 30:
                {
                    if (element.isStartTag()) {
                        this.layoutText(element.getText());
                        
                        // Text areas register with the document's current form, not currentForm, and
                        // are placed only at the end tag, once their body text is known.
                        FieldCallback form = this.document.getCurrentForm();
                        this.currentTextArea = new TextAreaInput(this.host, element.getAttribute("id"), element.getAttribute("name"), this.viewWidth, this.lineX, this.lineY, this.blockCount, this.renderState, "", element.getAttribute("tag"), form);

                        if (form != null) {
                            form.addPart(this.currentTextArea);
                        }
                    } else if (this.currentTextArea != null) {
                        // The text area always gets its own row, and the body text is set before
                        // it is positioned and added.
                        this.newLine(false, false);
                        this.currentTextArea.setBody(element.getText());
                        this.currentTextArea.setPosition(this.lineX, this.lineY);
                        this.addElement(currentTextArea);
                        this.newLine(false, false);
                        this.currentTextArea = null;
                    }

                    // The style is applied after the text area is handled, for both start and end
                    // tokens.
                    scopePushed = this.applyStyle(element);
                    break;
                }
            // Type 1 tokens add nothing, not even their pending text.
            case 1:
                break;

            // Type 24 lays out pending text but applies no style.
            case 24:
                this.layoutText(element.getText());
                break;
            // Meta pairs are recorded only from start tags.
            case 2:
                if (element.isStartTag()) {
                    this.document.addMeta(element.getAttribute("name"), element.getAttribute("content"));
                }
                break;

            case 32:
                this.layoutText(element.getText());
                scopePushed = this.applyStyle(element);
                
                if (element.isStartTag()) {
                    try {
                        String color;
                        
                        // Attribute parse errors are swallowed, so a bad value leaves the earlier
                        // color in place.
                        if ((color = element.getAttribute("bgcolor")) != null && color.length() > 0) {
                            this.renderState.setColor(ListItem.parseColor(color));
                        }
                        
                        if ((color = element.getAttribute("text")) != null && color.length() > 0) {
                            this.renderState.setTextColor(ListItem.parseColor(color));
                        }
                    } catch (Exception ignored) {
                        
                    }
                    
                    // The document background is updated on every start tag of this type, even
                    // when neither attribute is present.
                    this.document.setBackgroundColor(this.renderState.getBackgroundColor());
                }
                break;

            case 34:
                this.layoutText(element.getText());
                scopePushed = this.applyStyle(element);
                
                // A separator always starts on a clean row and ends it, so nothing shares its
                // line.
                if (this.lineX > 0) {
                    this.newLine(false, false);
                }
                
                this.addElement(new SeparatorItem(element.getAttribute("id"), element.getAttribute("name"), this.viewWidth, this.lineX, this.lineY, this.blockCount, this.renderState));
                this.newLine(false, false);
                break;
                
            case 35:
                String title;
                
                // The title comes from the end token's text and is sent only when it is not empty.
                if (!element.isStartTag() && !StringHelper.isEmpty(title = element.getText())) {
                    this.listener.showTitle(title);
                }
                break;

            case 36:
                this.layoutText(element.getText());
                scopePushed = this.applyStyle(element);
                
                if (element.isStartTag()) {
                    String classId;
                    
                    // Only these two class ids create a box; objects with any other classid add
                    // nothing beyond their text and style.
                    if (StringHelper.equalsIgnoreCase(classId = element.getAttribute("classid"), "clsid:1b9982cf-4be8-42dd-9599-d0f6786d128d") || StringHelper.equalsIgnoreCase(classId, "clsid:5eb72431-8e47-45a2-a6ba-609af9f051b9")) {
                        FieldCallback form = this.document.getCurrentForm();
                        String widthAttr = element.getAttribute("width");
                        String heightAttr = element.getAttribute("height");
                        int width = 0;
                        int height = 0;
                        
                        // Both parses share one try block, so if width parses and height fails,
                        // width keeps its value and height stays 0.
                        try {
                            if (!StringHelper.isEmpty(widthAttr)) {
                                width = Integer.parseInt(widthAttr);
                            }
                            
                            if (!StringHelper.isEmpty(heightAttr)) {
                                height = Integer.parseInt(heightAttr);
                            }
                        } catch (NumberFormatException ignored) {

                        }
                        
                        FormRequest embedded = null;
                        
                        if (StringHelper.equalsIgnoreCase(classId, "clsid:5eb72431-8e47-45a2-a6ba-609af9f051b9")) {
                            String src;
                            
                            // src is resolved only when present and non-empty.
                            if (!StringHelper.isEmpty(src = element.getAttribute("src"))) {
                                src = UrlPair.resolveUrl(src, this.document.getBaseUrl());
                            }
                            
                            MediaElement mediaElement = new MediaElement(this.host, element.getAttribute("id"), 
                                element.getAttribute("name"), this.viewWidth, this.lineX, this.lineY, 
                                this.blockCount, this.renderState, element.getAttribute("type"), src, 
                                element.getAttribute("title"), element.getAttribute("autostart"), form);
                            
                            // Control images are set only when all four image attributes are
                            // present; otherwise MediaElement keeps its own.
                            if (element.hasAttribute("imgprerec") && element.hasAttribute("imgrec") && element.hasAttribute("imgplay") && element.hasAttribute("imgpause")) {
                                String baseUrl = this.document.getBaseUrl();
                                mediaElement.setControlImages(
                                    UrlPair.resolveUrl(element.getAttribute("imgprerec"), baseUrl), 
                                    UrlPair.resolveUrl(element.getAttribute("imgrec"), baseUrl), 
                                    UrlPair.resolveUrl(element.getAttribute("imgplay"), baseUrl), 
                                    UrlPair.resolveUrl(element.getAttribute("imgpause"), baseUrl)
                                );
                            }
                            
                            embedded = mediaElement;
                        } else if (StringHelper.equalsIgnoreCase(classId, "clsid:1b9982cf-4be8-42dd-9599-d0f6786d128d")) {
                            // Only this branch uses the parsed width and height.
                            embedded = new FlashElement(this.host, element.getAttribute("id"), 
                                element.getAttribute("name"), this.viewWidth, this.lineX, 
                                this.lineY, width, height, this.blockCount, this.renderState, 
                                element.getAttribute("value"), element.getAttribute("title"), form);
                        }
                        
                        // An embedded object takes a row of its own and joins the document's
                        // current form.
                        if (embedded != null) {
                            this.newLine(false, false);
                            this.addElement(embedded);
                            
                            if (form != null) {
                                form.addPart(embedded);
                            }
                            
                            this.newLine(false, false);
                        }
                    }
                }
                break;

            default:
                this.layoutText(element.getText());
                scopePushed = this.applyStyle(element);
        }
        
        // Notify the listener each time the laid-out content grows past another page height
        if (this.document.getContentHeight() / this.viewHeight > this.pageIndex) {
            ++this.pageIndex;
            
            if (this.listener != null) {
                this.listener.onNewPage();
            }
        }
        
        // A token that closes itself leaves the style scope it just opened
        if (scopePushed && element.isSelfClosing()) {
            ScopedNode scoped;
            
            if ((scoped = this.styleSheet.popScope()) != null) {
                this.currentStyle = scoped;
                this.renderState = this.currentStyle.createRenderState(this.fonts.getFont());
            }
        }
    }

    /**
     * Loose character data between tags goes straight to layout with the current style.
     */
    public void addText(StringBuffer text) {
        this.layoutText(text.toString());
    }

    public void setStyleSheet(DocumentState styleSheet) {
        this.styleSheet = styleSheet;
        
        // Passing null leaves linkStyle as it was.
        if (this.styleSheet == null) {
            return;
        }
        
        ImageScaler css;
        
        // An "a:link" rule replaces the default link style, and an "a:hover" rule's property 1,
        // when present, becomes the link border color.
        if ((css = this.styleSheet.getNode("a:link")) != null) {
            this.linkStyle = new LinkStyle(css.createRenderState(this.fonts.getFont()));
            ImageScaler hoverCss;
            Integer hoverColor;
            
            if ((hoverCss = this.styleSheet.getNode("a:hover")) != null && (hoverColor = hoverCss.getProperty(1)) != null) {
                this.linkStyle.setBorderColor(hoverColor.intValue());
            }
        }
    }

    /**
     * The view size is fixed here; renderHtml refuses to run unless both dimensions are positive.
     */
    public HtmlRenderer(PageListener listener, FormContainer host, int width, int height) {
        this.listener = listener;
        this.host = host;
        this.viewWidth = width;
        this.viewHeight = height;
        this.fonts = new FontManager();
    }

    public void stop() {
        if (this.parser != null) {
            this.parser.stop();
        }
    }

    /**
     * Parses the whole stream with fresh per-page state. Any earlier style sheet is dropped, the
     * style scope starts from a root node with default properties, and the font manager returns to
     * small plain, so bold or italic left over from a previous page does not carry over.
     */
    public void renderHtml(PageDocument document, InputStream inputStream) throws IOException {
        if (this.viewHeight > 0 && this.viewWidth > 0) {
            this.parser = new HtmlParser(this);
            this.document = document;
            this.styleSheet = null;
            this.renderState = new TextStyle(0, 16777215,this.fonts.getFont());
            this.linkStyle = new LinkStyle(23470,16777215, 23470, this.fonts.getFont());
            this.currentStyle = new ScopedNode();
            this.currentStyle.setProperty(-1, 16777215);
            this.currentStyle.setProperty(1, 0);
            this.pendingLineHeight = this.savedColor = 0;
            this.pageIndex = 0;
            this.fonts.reload();
            
            // Blocks until the parser finishes or stop is called; tokens come back through
            // handleTag and addText.
            this.parser.parse(inputStream);
        } else {
            // A zero or negative view size is rejected before any state changes.
            throw new ImtException(ErrorType.INVALID_PARAMETER, "", this, "renderHTML", "Invalid view size");
        }
    }

    /**
     * Returns true only when a new scope was pushed, which handleTag uses to pop it again for
     * self-closing tokens.
     */
    private boolean applyStyle(AttributeHolder element) {
        int tagType = element.getType();
        boolean scopePushed = false;
        
        if (!element.isStartTag() || this.styleSheet == null) {
            ScopedNode scoped;
            
            // A scope is popped only when the end tag's type matches the type that opened the
            // current scope, so end tags of other types leave the style untouched.
            if (tagType == this.currentStyle.getScope() && (scoped = this.styleSheet.popScope()) != null) {
                this.currentStyle = scoped;
                this.renderState = this.currentStyle.createRenderState(this.fonts.getFont());
                // Keeps the font manager in step with the restored scope's font.
                this.fonts.setFont(this.renderState.getFont());
            }
            
            return scopePushed;
        }
        
        // Selector lookup order: ".class" first, then "tag.class". With an empty class, the single
        // "." has length 1, so "#id" is tried, or the bare tag name when the id is also empty.
        String className = new StringBuffer().append(".").append(element.getAttribute("class")).toString();
        
        ImageScaler css;
        
        if (className.length() > 1) {
            if ((css = this.styleSheet.getNode(className)) == null) {
                css = this.styleSheet.getNode(new StringBuffer().append(element.getTagName()).append(className).toString());
            }
        } else {
            String idSelector;
            
            if ((idSelector = new StringBuffer().append("#").append(element.getAttribute("id")).toString()).length() > 1) {
                css = this.styleSheet.getNode(idSelector);
            } else {
                css = this.styleSheet.getNode(element.getTagName());
            }
        }
        
        // A rule with the same name as the current scope is not pushed again, so nested identical
        // tags do not stack scopes.
        if (css != null && this.currentStyle.getName().compareTo(css.getName()) != 0) {
            this.styleSheet.pushScope(this.currentStyle);
            // The new scope merges the current properties with the rule, so unset properties are
            // inherited. It is tagged with tagType so the matching end tag can pop it.
            this.currentStyle = new ScopedNode(tagType, DocumentState.mergeNodes(this.currentStyle, css));
            this.renderState = this.currentStyle.createRenderState(this.fonts.getFont());
            scopePushed = true;
        }
        return scopePushed;
    }

    /**
     * Commits the current row and moves the pen to the start of the next one.
     */
    private void newLine(boolean halfLineGap, boolean isParagraph) {
        if (this.centered) {
            // Centers by shifting the row by half its free space; for example, with viewWidth 240
            // and the row ending at lineX 180, the offset is 30.
            int offset = (this.viewWidth - this.lineX) / 2;
            this.document.offsetLine(offset);
        }
        
        Box block;
        
        // A plain text block that ends the row is told the width left to its right; link blocks
        // are skipped.
        if ((block = this.document.getLastBlock()) instanceof TextInputItem && !(block instanceof LinkTextBlock)) {
            int rowWidth = ((TextInputItem) block).getContentWidth();
            
            ((TextInputItem) block).setFreeWidth(this.viewWidth - rowWidth);
        }
        
        ++this.blockCount;
        this.lineX = 0;
        
        if (halfLineGap) {
            this.lineY += this.renderState.getFont().getHeight() / 2;
        }
        
        // A row with content advances by its tallest block. An empty row advances one font height
        // only for a paragraph break, and otherwise not at all.
        if (this.pendingLineHeight > 0) {
            this.lineY += this.pendingLineHeight;
        } else if (isParagraph) {
            this.lineY += this.renderState.getFontHeight();
        }
        
        this.pendingLineHeight = 0;
        this.document.endLine();
    }

    /**
     * Blocks added while absolute do not move the pen or change the line height.
     */
    private void addElement(Box block) {
        // The block is always added, even when absolute.
        this.document.addBlock(block);
        
        if (!this.renderState.absolute) {
            int height;
            
            // The row height tracks the tallest block placed on it.
            if ((height = block.getHeight()) > this.pendingLineHeight) {
                this.pendingLineHeight = height;
            }
            
            this.lineX = block.getRight();
        }
    }

    /**
     * Places one run of text as a single text or link block at the pen, then updates the pen and
     * the row height.
     */
    private void layoutText(String text) {
        if (StringHelper.isEmpty(text)) {
            return;
        }
        
        boolean whitespaceOnly;
        int i = 0;
        String trimmed = text;
        int len = text.length();
        
        // Text made only of spaces and tabs is dropped; any other character, a newline included,
        // counts as content.
        while (true) {
            if (i >= len) {
                whitespaceOnly = true;
                break;
            }
            
            char c;
            
            if ((c = trimmed.charAt(i)) != 32 && c != '\t') {
                whitespaceOnly = false;
                break;
            }
            
            ++i;
        }
        
        if (whitespaceOnly) {
            return;
        }
        
        StringHelper.trimLeading(text);
        
        StringBuffer sb = new StringBuffer();
        
        i = len = text.length();

        char c;
        // Only trailing spaces and tabs are removed; leading ones stay, so "  ab \t" becomes "
        // ab".
        while (i > 0 && ((c = text.charAt(i - 1)) == 32 || c == '\t')) {
            --i;
        }
        
        sb.append(text.substring(0, i));
        
        trimmed = sb.toString();
        
        Box block;
        
        // Inside a link, the shared link style takes the current font and background before each
        // block is built.
        if (this.linkHref != null) {
            this.linkStyle.setFont(this.renderState.getFont());
            this.linkStyle.setBackgroundColor(this.renderState.getBackgroundColor());
            block = new LinkTextBlock(this.host, this.linkId, this.linkName, this.linkHref, trimmed, this.viewWidth, 0, this.lineY, this.lineX, this.blockCount, this.linkStyle);
        } else {
            block = new TextInputItem(this.host, this.elementId, "", trimmed, this.viewWidth, 0, this.lineY, this.lineX, this.blockCount, this.renderState);
        }
        
        // Absolute blocks are added without moving the pen or changing the row height.
        if (this.renderState.absolute) {
            this.document.addBlock(block);
            return;
        }
        
        int blockHeight = block.getHeight();
        
        // Mid-row, a block taller than the one before it is shifted by that block's height minus
        // one font line; for example, a previous height of 20 and a font height of 16 move it down
        // by 4.
        if (this.lineX > 0) {
            int prevHeight = 0;
            Box prev;
            
            if ((prev = this.document.getLastBlock()) != null) {
                prevHeight = prev.getHeight();
            }
            
            if (blockHeight > prevHeight) {
                block.move(0, prevHeight - this.renderState.getFontHeight());
            }
        }
        
        this.lineX = block.getRight();
        this.document.addBlock(block);
        
        // A block taller than one font line has wrapped. The pen moves to the top of its last
        // line, lineY = content height − font height (200 − 16 = 184), and the row height becomes
        // one font line.
        if (blockHeight > this.renderState.getFontHeight()) {
            this.lineY = this.document.getContentHeight() - this.renderState.getFontHeight();
            this.pendingLineHeight = this.renderState.getFontHeight();
        } else if (blockHeight > this.pendingLineHeight) {
            this.pendingLineHeight = blockHeight;
        }
    }
}
