package com.lorvavio.hospital.ui.mine.companyinfo

/**
 * The user's company as user/findCompanyInfo returns it.
 */
class CompanyInfoBean {
    var companyName: String = ""
    var organizationNum: String = ""
    var legalPerson: String = ""
    var detaileAddr: String = ""
    var idcardImg: String = ""
    var idcardBackImg: String = ""
    var businessLicenseImg: String = ""
}
