/*
 * Lists the gender values a user profile can hold: male, female, other.
 */
package ir.beltetra.android.sdk

enum class ApiUserGender{
    MALE,FEMALE,OTHER
}
