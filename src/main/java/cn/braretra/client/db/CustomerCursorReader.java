/*
 * Turns rows of a customer query into Customer objects through two static methods that share one
 * set of static column positions. A caller runs bindCustomerColumns once on the cursor a query
 * returns, then calls readCustomer for each row it has moved to, and each call builds a fresh
 * Customer from that row alone. A column is read only if bind found it, so a query may select any
 * subset of the columns. Because the positions are static, binding another cursor with a different
 * column order between reads makes every later read use the new positions.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Customer;

/**
 * Maps customer table rows to Customer objects, column for column as CustomerDao and
 * insertCustomer map them. Indexes are held in static fields shared by all callers, so
 * bindCustomerColumns must run on a cursor before readCustomer reads it.
 */
class CustomerCursorReader {
    /**
     * Each of these fields holds the position bindCustomerColumns found for one column name, or -1
     * when the bound cursor lacks that column; until the first bind every field is 0, so
     * readCustomer would then read column 0 for every setter.
     */
    private static int guidIndex;
    private static int createtimeIndex;
    private static int modifytimeIndex;
    private static int datastatusIndex;
    private static int idnumberIndex;
    private static int shipnameIndex;
    private static int shipcodeIndex;
    private static int companyIndex;
    private static int shiptoIndex;
    private static int shiptoaddsIndex;
    private static int shiptocityIndex;
    private static int shiptostateIndex;
    private static int shiptozipIndex;
    private static int billtoIndex;
    private static int cityIndex;
    private static int stateIndex;
    private static int zipIndex;
    private static int phoneIndex;
    private static int phone2Index;
    private static int faxIndex;
    private static int levelvIndex;
    private static int lineIndex;
    private static int line1Index;
    private static int driverIndex;
    private static int driver1Index;
    private static int truckIndex;
    private static int termIndex;
    private static int activeIndex;
    private static int plIndex;
    private static int contactIndex;
    private static int altcontactIndex;
    private static int balanceIndex;
    private static int marktxtIndex;
    private static int reasonIndex;
    private static int usridIndex;
    private static int usrnameIndex;
    private static int vippointIndex;
    private static int vipdiscIndex;
    private static int birthdayIndex;
    private static int addrStidIndex;
    private static int addrStnameIndex;
    private static int addrCrossIndex;
    private static int addrSteIndex;
    private static int addrBldIndex;
    private static int addrSecIndex;
    private static int emailIndex;
    private static int deliveryfeeIndex;
    private static int pickdelitimeIndex;
    private static int creditcardIndex;
    private static int creditexpireIndex;
    private static int creditcvvIndex;
    private static int creditautouseIndex;
    private static int lasttimeIndex;
    private static int sumofamountIndex;
    private static int note2Index;

    /**
     * Looks up all 55 column names on c and stores their positions, overwriting whatever an
     * earlier bind stored. It reads no row data, so it can run before the cursor is moved to its
     * first row. Example: for a query selecting only guid and phone, guidIndex becomes 0,
     * phoneIndex becomes 1 and the other 53 fields become -1.
     */
    public static void bindCustomerColumns(Cursor c) {
        // getColumnIndex returns -1 for a column the query did not select; readCustomer skips those.
        guidIndex = c.getColumnIndex("guid");
        createtimeIndex = c.getColumnIndex("createtime");
        modifytimeIndex = c.getColumnIndex("modifytime");
        datastatusIndex = c.getColumnIndex("datastatus");
        idnumberIndex = c.getColumnIndex("idnumber");
        shipnameIndex = c.getColumnIndex("shipname");
        shipcodeIndex = c.getColumnIndex("shipcode");
        companyIndex = c.getColumnIndex("company");
        shiptoIndex = c.getColumnIndex("shipto");
        shiptoaddsIndex = c.getColumnIndex("shiptoadds");
        shiptocityIndex = c.getColumnIndex("shiptocity");
        shiptostateIndex = c.getColumnIndex("shiptostate");
        shiptozipIndex = c.getColumnIndex("shiptozip");
        billtoIndex = c.getColumnIndex("billto");
        cityIndex = c.getColumnIndex("city");
        stateIndex = c.getColumnIndex("state");
        zipIndex = c.getColumnIndex("zip");
        phoneIndex = c.getColumnIndex("phone");
        phone2Index = c.getColumnIndex("phone2");
        faxIndex = c.getColumnIndex("fax");
        levelvIndex = c.getColumnIndex("levelv");
        lineIndex = c.getColumnIndex("line");
        line1Index = c.getColumnIndex("line1");
        driverIndex = c.getColumnIndex("driver");
        driver1Index = c.getColumnIndex("driver1");
        truckIndex = c.getColumnIndex("truck");
        termIndex = c.getColumnIndex("term");
        activeIndex = c.getColumnIndex("active");
        plIndex = c.getColumnIndex("pl");
        contactIndex = c.getColumnIndex("contact");
        altcontactIndex = c.getColumnIndex("altcontact");
        balanceIndex = c.getColumnIndex("balance");
        marktxtIndex = c.getColumnIndex("marktxt");
        reasonIndex = c.getColumnIndex("reason");
        usridIndex = c.getColumnIndex("usrid");
        usrnameIndex = c.getColumnIndex("usrname");
        vippointIndex = c.getColumnIndex("vippoint");
        vipdiscIndex = c.getColumnIndex("vipdisc");
        birthdayIndex = c.getColumnIndex("birthday");
        // The six addr_ columns bound from here on are read by readCustomer into setColorName,
        // setBackgroundName, setBorderStyle, setAlignment, setPaddingText and setSpacingText, in
        // that order.
        addrStidIndex = c.getColumnIndex("addr_stid");
        addrStnameIndex = c.getColumnIndex("addr_stname");
        addrCrossIndex = c.getColumnIndex("addr_cross");
        addrSteIndex = c.getColumnIndex("addr_ste");
        addrBldIndex = c.getColumnIndex("addr_bld");
        addrSecIndex = c.getColumnIndex("addr_sec");
        emailIndex = c.getColumnIndex("email");
        deliveryfeeIndex = c.getColumnIndex("deliveryfee");
        pickdelitimeIndex = c.getColumnIndex("pickdelitime");
        creditcardIndex = c.getColumnIndex("creditcard");
        creditexpireIndex = c.getColumnIndex("creditexpire");
        creditcvvIndex = c.getColumnIndex("creditcvv");
        creditautouseIndex = c.getColumnIndex("creditautouse");
        lasttimeIndex = c.getColumnIndex("lasttime");
        sumofamountIndex = c.getColumnIndex("sumofamount");
        // note2 is the last of the 55 lookups; a new column is read only once it has a field
        // above, a lookup here and a guarded read in readCustomer.
        note2Index = c.getColumnIndex("note2");
    }

    /**
     * Builds a Customer from the cursor's current row only and never moves the cursor, so the
     * caller steps through the rows and calls this once per row. Each guarded read copies one
     * column into the setter written beside it, whatever that setter is called; columns bound as
     * -1 are skipped and keep the values a new Customer starts with. Continuing the bind example,
     * only setOwnerName and setBackupPath are called.
     */
    public static Customer readCustomer(Cursor c) {
        // A new object per call, so Customers returned for earlier rows are not changed by later
        // reads.
        Customer customer = new Customer();
        // The > -1 test is what lets a narrower query work; without it the read would ask for
        // position -1, a column the cursor does not have.
        if (guidIndex > -1) {
            customer.setOwnerName(c.getString(guidIndex));
        }
        if (createtimeIndex > -1) {
            customer.setPrinterModel(c.getString(createtimeIndex));
        }
        if (modifytimeIndex > -1) {
            customer.setPrinterPort(c.getString(modifytimeIndex));
        }
        if (datastatusIndex > -1) {
            customer.setPaperSize(c.getString(datastatusIndex));
        }
        if (idnumberIndex > -1) {
            customer.setPaperType(c.getString(idnumberIndex));
        }
        if (shipnameIndex > -1) {
            customer.setCopies(c.getString(shipnameIndex));
        }
        if (shipcodeIndex > -1) {
            customer.setTimeout(c.getString(shipcodeIndex));
        }
        if (companyIndex > -1) {
            customer.setRetryCount(c.getString(companyIndex));
        }
        if (shiptoIndex > -1) {
            customer.setUsername(c.getString(shiptoIndex));
        }
        if (shiptoaddsIndex > -1) {
            customer.setPassword(c.getString(shiptoaddsIndex));
        }
        if (shiptocityIndex > -1) {
            customer.setServerHost(c.getString(shiptocityIndex));
        }
        if (shiptostateIndex > -1) {
            customer.setServerPort(c.getString(shiptostateIndex));
        }
        if (shiptozipIndex > -1) {
            customer.setDatabaseName(c.getString(shiptozipIndex));
        }
        if (billtoIndex > -1) {
            customer.setTableName(c.getString(billtoIndex));
        }
        if (cityIndex > -1) {
            customer.setSyncMode(c.getString(cityIndex));
        }
        if (stateIndex > -1) {
            customer.setLogLevel(c.getString(stateIndex));
        }
        if (zipIndex > -1) {
            customer.setLogPath(c.getString(zipIndex));
        }
        // A SQL NULL comes back from getString as null, so a customer row with no phone value
        // reaches setBackupPath(null) rather than being skipped.
        if (phoneIndex > -1) {
            customer.setBackupPath(c.getString(phoneIndex));
        }
        if (phone2Index > -1) {
            customer.setExportFormat(c.getString(phone2Index));
        }
        if (faxIndex > -1) {
            customer.setImportFormat(c.getString(faxIndex));
        }
        if (levelvIndex > -1) {
            customer.setLanguageCode(c.getString(levelvIndex));
        }
        if (lineIndex > -1) {
            customer.setDateFormat(c.getString(lineIndex));
        }
        if (line1Index > -1) {
            customer.setTimeFormat(c.getString(line1Index));
        }
        if (driverIndex > -1) {
            customer.setDecimalSeparator(c.getString(driverIndex));
        }
        if (driver1Index > -1) {
            customer.setGroupSeparator(c.getString(driver1Index));
        }
        if (truckIndex > -1) {
            customer.setTitle(c.getString(truckIndex));
        }
        if (termIndex > -1) {
            customer.setSubtitle(c.getString(termIndex));
        }
        // active is read with getInt, so a NULL here gives 0 instead of null, and setColumnCount
        // cannot tell a missing value from a stored 0.
        if (activeIndex > -1) {
            customer.setColumnCount(c.getInt(activeIndex));
        }
        if (plIndex > -1) {
            customer.setHeader(c.getString(plIndex));
        }
        if (contactIndex > -1) {
            customer.setFooter(c.getString(contactIndex));
        }
        if (altcontactIndex > -1) {
            customer.setLogoPath(c.getString(altcontactIndex));
        }
        // balance is one of three columns read as double, with vipdisc and deliveryfee; a NULL
        // balance becomes 0.0 in setScaleRatio, the same as a stored zero.
        if (balanceIndex > -1) {
            customer.setScaleRatio(c.getDouble(balanceIndex));
        }
        if (marktxtIndex > -1) {
            customer.setPrefix(c.getString(marktxtIndex));
        }
        if (reasonIndex > -1) {
            customer.setSuffix(c.getString(reasonIndex));
        }
        if (usridIndex > -1) {
            customer.setCurrency(c.getString(usridIndex));
        }
        if (usrnameIndex > -1) {
            customer.setLocale(c.getString(usrnameIndex));
        }
        // vippoint is the second column read with getInt, passed to setPageSize; like active, a
        // NULL arrives as 0.
        if (vippointIndex > -1) {
            customer.setPageSize(c.getInt(vippointIndex));
        }
        // vipdisc is read as a double into setMarginWidth, with NULL giving 0.0.
        if (vipdiscIndex > -1) {
            customer.setMarginWidth(c.getDouble(vipdiscIndex));
        }
        if (birthdayIndex > -1) {
            customer.setFontName(c.getString(birthdayIndex));
        }
        if (addrStidIndex > -1) {
            customer.setColorName(c.getString(addrStidIndex));
        }
        if (addrStnameIndex > -1) {
            customer.setBackgroundName(c.getString(addrStnameIndex));
        }
        if (addrCrossIndex > -1) {
            customer.setBorderStyle(c.getString(addrCrossIndex));
        }
        if (addrSteIndex > -1) {
            customer.setAlignment(c.getString(addrSteIndex));
        }
        if (addrBldIndex > -1) {
            customer.setPaddingText(c.getString(addrBldIndex));
        }
        if (addrSecIndex > -1) {
            customer.setSpacingText(c.getString(addrSecIndex));
        }
        if (emailIndex > -1) {
            customer.setThemeName(c.getString(emailIndex));
        }
        // deliveryfee is the last double read, into setZoomLevel; as with balance, NULL gives 0.0.
        if (deliveryfeeIndex > -1) {
            customer.setZoomLevel(c.getDouble(deliveryfeeIndex));
        }
        if (pickdelitimeIndex > -1) {
            customer.setWidthText(c.getString(pickdelitimeIndex));
        }
        if (creditcardIndex > -1) {
            customer.setHeightText(c.getString(creditcardIndex));
        }
        if (creditexpireIndex > -1) {
            customer.setOrientation(c.getString(creditexpireIndex));
        }
        if (creditcvvIndex > -1) {
            customer.setModeName(c.getString(creditcvvIndex));
        }
        // creditautouse is read as a string, not a number, and goes to setOwnerPhone.
        if (creditautouseIndex > -1) {
            customer.setOwnerPhone(c.getString(creditautouseIndex));
        }
        if (lasttimeIndex > -1) {
            customer.setOwnerEmail(c.getString(lasttimeIndex));
        }
        if (sumofamountIndex > -1) {
            customer.setOwnerAddress(c.getString(sumofamountIndex));
        }
        if (note2Index > -1) {
            customer.setOwnerRemark(c.getString(note2Index));
        }
        // Every field whose column was bound has been set, including those set to null from SQL
        // NULL strings; the rest keep their defaults.
        return customer;
    }
}
