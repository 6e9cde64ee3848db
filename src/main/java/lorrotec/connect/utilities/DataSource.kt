/*
 * Holds the help and support text as two parallel collections in a companion object, read
 * statically as DataSource.supportTitles and DataSource.supportDescriptions. Entries pair up by
 * index, so a title and its description must be added, removed or reordered together.
 */
package lorrotec.connect.utilities

  class DataSource {
        companion object{
            /**
             * Five titles; the title at index i goes with supportDescriptions[i]. It is a var, so
             * it can be reassigned at runtime.
             */
            var supportTitles = listOf<String>(
        "Contact Connect Broadband for App related issues",
                "This is not a Connect Number",
                "Directory Number Already Exists",
                "Not getting OTP?",
                "Forgot Username/Password")
            /**
             * In Kotlin, "\\n" is a literal backslash followed by n, not a line break. Unless the
             * displaying code converts it, the backslash sequence shows up as text.
             */
            var supportDescriptions = arrayOf<String>(
        "You can email us at helpdesk@example.com , we will be able to help to in case of any problems regarding the app issues.\\n Please attach a screenshot of any issue you are facing along with your Connect Number and other details.",
                "Please check the number you are entering. Connect Numbers format are 172xxxxxxxx / DSLSxxxxx / WIFIxxxxxx / FTTHxxxxx.\\n Please don't add any other prefix/suffix.\\n For eg. don't append name letters after the number. - The correct format of connect number is DSLS/WIFI/FTTHxxxxxx,\\n Not DSLSxxxxAmi/WIFIxxxxabc, \\nPlease don't add the name letters after the number.",
                "This means that you have already registered on customer-portal.example portal.\\n Please use the same username and password to login.",
                "Please check the connect number and the alternate mobile number/email id. If not correct please contact customer care through phone to update the same information.",
                "Use the forget password option. You will get an OTP with your username in the SMS/E-Mail.")
        }


}
