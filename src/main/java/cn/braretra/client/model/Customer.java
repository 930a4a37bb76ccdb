/*
 * Keeps a large set of settings values for one record: most are text, while columnCount and
 * pageSize are int and scaleRatio, marginWidth and zoomLevel are double. Each setter stores its
 * argument unchanged and each getter returns the stored value, so nothing is parsed, trimmed,
 * validated or derived here. Text fields stay null and numeric ones 0 or 0.0 until set. No method
 * reads another field or depends on a prior call, so setters may run in any order;
 * setOriginalPostcode alone converts its argument, turning any object into text.
 */
package cn.braretra.client.model;

public class Customer {
    /**
     * title, subtitle, header and footer are stored as given; a null argument stays null and is
     * returned as null, never swapped for an empty string.
     */
    private String title;
    private String subtitle;
    private String header;
    private String footer;
    /**
     * Zero until setColumnCount runs; any int, zero or negative included, is accepted.
     */
    private int columnCount;
    /**
     * A path kept as text only; no file is opened or checked when it is set or read.
     */
    private String logoPath;
    private String prefix;
    private String suffix;
    /**
     * currency and locale are free text; nothing here checks them against java.util.Currency or
     * java.util.Locale codes.
     */
    private String currency;
    private String locale;
    private String fontName;
    private String colorName;
    private String backgroundName;
    private String borderStyle;
    private String alignment;
    private String paddingText;
    private String spacingText;
    private String themeName;
    private String widthText;
    private String heightText;
    private String orientation;
    private String modeName;
    /**
     * ownerName through ownerRemark are free text with no format check, so an email value without
     * an at sign or a phone value containing letters is kept as given.
     */
    private String ownerName;
    private String ownerPhone;
    private String ownerEmail;
    private String ownerAddress;
    private String ownerRemark;
    /**
     * printerName through paperType are only stored; no method in this class acts on them.
     */
    private String printerName;
    private String printerModel;
    private String printerPort;
    private String paperSize;
    private String paperType;
    /**
     * copies, timeout and retryCount are held as text, not int, so a caller needing a count parses
     * them itself: Integer.parseInt("3") gives 3, while null or text such as "three" makes
     * parseInt throw NumberFormatException.
     */
    private String copies;
    private String timeout;
    private String retryCount;
    private String username;
    /**
     * Held and returned exactly as set, with no transformation in either direction.
     */
    private String password;
    private String serverHost;
    /**
     * serverPort is text as well; "8080" must be parsed to 8080 by whoever uses it, and nothing
     * here limits its range or format.
     */
    private String serverPort;
    private String databaseName;
    private String tableName;
    private String syncMode;
    /**
     * logLevel, logPath, backupPath and the two format fields are text; no file or directory is
     * created or checked here.
     */
    private String logLevel;
    private String logPath;
    private String backupPath;
    private String exportFormat;
    private String importFormat;
    private String languageCode;
    /**
     * dateFormat and timeFormat are free text; a pattern such as "yyyy-MM-dd" is not compiled or
     * validated when it is set.
     */
    private String dateFormat;
    private String timeFormat;
    /**
     * Both separators are String, not char, so a value may be empty or longer than one character,
     * and code formatting numbers with them must allow for that.
     */
    private String decimalSeparator;
    private String groupSeparator;
    /**
     * Defaults to 0 with no lower bound enforced, so code that divides by pageSize must guard
     * against zero itself.
     */
    private int pageSize;
    /**
     * These three default to 0.0 and accept any double, including negatives, NaN and infinity.
     */
    private double scaleRatio;
    private double marginWidth;
    private double zoomLevel;
    public int getColumnCount() {
        return columnCount;
    }
    /**
     * Getters and setters below are interleaved rather than paired, but each touches only its own
     * field, so reordering them changes no behaviour.
     */
    public void setTitle(String title) {
        this.title = title;
    }    
    public String getHeader() {
        return header;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }   
    public String getFooter() {
        return footer;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public String getLogoPath() {
        return logoPath;
    }
    public void setFooter(String footer) {
        this.footer = footer;
    }
    public double getScaleRatio() {
        return scaleRatio;
    }
    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
    public String getPrefix() {
        return prefix;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public String getSuffix() {
        return suffix;
    }
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public String getLocale() {
        return locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public int getPageSize() {
        return pageSize;
    }
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }    
    public double getMarginWidth() {
        return marginWidth;
    }
    public void setColorName(String colorName) {
        this.colorName = colorName;
    }    
    public String getFontName() {
        return fontName;
    }
    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }    
    public String getColorName() {
        return colorName;
    }
    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }    
    public String getBackgroundName() {
        return backgroundName;
    }
    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }
    public String getBorderStyle() {
        return borderStyle;
    }
    public void setPaddingText(String paddingText) {
        this.paddingText = paddingText;
    }
    public String getAlignment() {
        return alignment;
    }
    public void setSpacingText(String spacingText) {
        this.spacingText = spacingText;
    }
    public String getPaddingText() {
        return paddingText;
    }
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    public String getSpacingText() {
        return spacingText;
    }
    public void setWidthText(String widthText) {
        this.widthText = widthText;
    }
    public String getThemeName() {
        return themeName;
    }
    public void setHeightText(String heightText) {
        this.heightText = heightText;
    }
    public double getZoomLevel() {
        return zoomLevel;
    }
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
    public String getWidthText() {
        return widthText;
    }
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
    public String getHeightText() {
        return heightText;
    }
    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }
    public String getOrientation() {
        return orientation;
    }
    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
    public String getModeName() {
        return modeName;
    }
    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }
    public String getOwnerPhone() {
        return ownerPhone;
    }
    public void setOwnerRemark(String ownerRemark) {
        this.ownerRemark = ownerRemark;
    }
    public String getOwnerEmail() {
        return ownerEmail;
    }
    public String getPrinterModel() {
        return printerModel;
    }
    /**
     * No rounding or clamping: setScaleRatio(1.5) stores 1.5 and getScaleRatio returns exactly
     * 1.5.
     */
    public void setScaleRatio(double scaleRatio) {
        this.scaleRatio = scaleRatio;
    }    
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }    
    public String getOwnerAddress() {
        return ownerAddress;
    }
    public String getOwnerRemark() {
        return ownerRemark;
    }
    public String getPrinterPort() {
        return printerPort;
    }
    public void setMarginWidth(double marginWidth) {
        this.marginWidth = marginWidth;
    }
    /**
     * Setting 0 restores the value a freshly built Customer starts with.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }    
    public String getPaperSize() {
        return paperSize;
    }
    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }
    public String getPaperType() {
        return paperType;
    }
    public void setPrinterPort(String printerPort) {
        this.printerPort = printerPort;
    }
    public String getCopies() {
        return copies;
    }
    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }
    public String getTimeout() {
        return timeout;
    }
    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }
    public String getRetryCount() {
        return retryCount;
    }
    /**
     * setCopies("2") and setCopies("two") are both accepted, and getCopies returns either
     * verbatim.
     */
    public void setCopies(String copies) {
        this.copies = copies;
    }
    public String getUsername() {
        return username;
    }    
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
    public String getPassword() {
        return password;
    }
    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }
    public String getServerHost() {
        return serverHost;
    }    
    public void setUsername(String username) {
        this.username = username;
    }
    public String getServerPort() {
        return serverPort;
    }
    /**
     * Stores the same String reference it receives; getPassword hands that reference back.
     */
    public void setPassword(String password) {
        this.password = password;
    }
    public String getDatabaseName() {
        return databaseName;
    }
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }
    public String getTableName() {
        return tableName;
    }
    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }
    public String getSyncMode() {
        return syncMode;
    }
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
    public String getLogLevel() {
        return logLevel;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public String getLogPath() {
        return logPath;
    }
    public void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }
    public String getBackupPath() {
        return backupPath;
    }
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
    public String getExportFormat() {
        return exportFormat;
    }
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }
    public String getImportFormat() {
        return importFormat;
    }
    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }
    public String getLanguageCode() {
        return languageCode;
    }
    public void setExportFormat(String exportFormat) {
        this.exportFormat = exportFormat;
    }
    public String getDateFormat() {
        return dateFormat;
    }
    public void setImportFormat(String importFormat) {
        this.importFormat = importFormat;
    }
    public String getTimeFormat() {
        return timeFormat;
    }
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    public String getDecimalSeparator() {
        return decimalSeparator;
    }    
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
    public String getGroupSeparator() {
        return groupSeparator;
    }
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
    public String getTitle() {
        return title;
    }
    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setGroupSeparator(String groupSeparator) {
        this.groupSeparator = groupSeparator;
    }
    
    

    /** Phone, address and postcode the customer had before this edit. */
    private String originalPhone;
    /**
     * Like originalPhone, these start as null and change only through their setters.
     */
    private String originalAddress;
    private String originalPostcode;
    /**
     * Stores the argument as given, including null or an empty string.
     */
    public void setOriginalPhone(String originalPhone) {
        this.originalPhone = originalPhone;
    }
    public void setOriginalAddress(String originalAddress) {
        this.originalAddress = originalAddress;
    }
    /**
     * Accepts any object and keeps its toString() text, so an Integer 100000 is stored as
     * "100000"; a null argument stays null rather than becoming the text "null" that
     * String.valueOf would produce for a null object.
     */
    public void setOriginalPostcode(Object originalPostcode) {
        this.originalPostcode = originalPostcode == null ? null : originalPostcode.toString();
    }
}
