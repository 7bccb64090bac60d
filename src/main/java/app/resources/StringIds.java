/*
 * Holds integer string identifiers as public static final int fields, all declared without an
 * initializer and assigned once in the single static block when the class is first initialized.
 * The letter-and-digit fields get int literals written in this file. The named fields copy values
 * from R.string fields, sometimes under a different spelling. Since no field has an initializer
 * expression, none is a compile-time constant: callers read each value from this class at run
 * time, the first such read initializes the class, and the fields cannot be used as switch case
 * labels or annotation values.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java gives it a
 * default public one, but every member is static and nothing here depends on an instance.
 */
public final class StringIds {
  
  /**
   * Starts the uppercase lettered groups. Each letter from A through S has a bare field plus
   * fields suffixed 0 to 4, six per letter, and all of them are set from int literals in the
   * static block. A new field added here needs a matching assignment there, because Java rejects a
   * blank static final left unassigned or assigned twice.
   */
  public final static int stringIdA;
  
  public final static int stringIdA0;
  
  public final static int stringIdA1;
  
  public final static int stringIdA2;
  
  public final static int stringIdA3;
  
  public final static int stringIdA4;
  
  /**
   * Same six-field shape as the A group. The literal given to each field is independent of the
   * others, so the suffix digits carry no arithmetic link to the values.
   */
  public final static int stringIdB;
  
  public final static int stringIdB0;
  
  public final static int stringIdB1;
  
  public final static int stringIdB2;
  
  public final static int stringIdB3;
  
  public final static int stringIdB4;
  
  public final static int stringIdC;
  
  public final static int stringIdC0;
  
  public final static int stringIdC1;
  
  public final static int stringIdC2;
  
  public final static int stringIdC3;
  
  public final static int stringIdC4;
  
  public final static int stringIdD;
  
  public final static int stringIdD0;
  
  public final static int stringIdD1;
  
  public final static int stringIdD2;
  
  public final static int stringIdD3;
  
  public final static int stringIdD4;
  
  public final static int stringIdE;
  
  public final static int stringIdE0;
  
  public final static int stringIdE1;
  
  public final static int stringIdE2;
  
  public final static int stringIdE3;
  
  public final static int stringIdE4;
  
  /**
   * The F group keeps the bare-plus-0-to-4 pattern. Any code that picks a field by letter and
   * suffix can still rely on suffix 4 existing for every uppercase letter up to S.
   */
  public final static int stringIdF;
  
  public final static int stringIdF0;
  
  public final static int stringIdF1;
  
  public final static int stringIdF2;
  
  public final static int stringIdF3;
  
  public final static int stringIdF4;
  
  public final static int stringIdG;
  
  public final static int stringIdG0;
  
  public final static int stringIdG1;
  
  public final static int stringIdG2;
  
  public final static int stringIdG3;
  
  public final static int stringIdG4;
  
  public final static int stringIdH;
  
  public final static int stringIdH0;
  
  public final static int stringIdH1;
  
  public final static int stringIdH2;
  
  public final static int stringIdH3;
  
  public final static int stringIdH4;
  
  public final static int stringIdI;
  
  public final static int stringIdI0;
  
  public final static int stringIdI1;
  
  public final static int stringIdI2;
  
  public final static int stringIdI3;
  
  public final static int stringIdI4;
  
  public final static int stringIdJ;
  
  public final static int stringIdJ0;
  
  public final static int stringIdJ1;
  
  public final static int stringIdJ2;
  
  public final static int stringIdJ3;
  
  public final static int stringIdJ4;
  
  /**
   * The K group follows the same pattern. A changed value must be edited in the static block, not
   * here, because these declarations carry no value of their own.
   */
  public final static int stringIdK;
  
  public final static int stringIdK0;
  
  public final static int stringIdK1;
  
  public final static int stringIdK2;
  
  public final static int stringIdK3;
  
  public final static int stringIdK4;
  
  public final static int stringIdL;
  
  public final static int stringIdL0;
  
  public final static int stringIdL1;
  
  public final static int stringIdL2;
  
  public final static int stringIdL3;
  
  public final static int stringIdL4;
  
  public final static int stringIdM;
  
  public final static int stringIdM0;
  
  public final static int stringIdM1;
  
  public final static int stringIdM2;
  
  public final static int stringIdM3;
  
  public final static int stringIdM4;
  
  public final static int stringIdN;
  
  public final static int stringIdN0;
  
  public final static int stringIdN1;
  
  public final static int stringIdN2;
  
  public final static int stringIdN3;
  
  public final static int stringIdN4;
  
  public final static int stringIdO;
  
  public final static int stringIdO0;
  
  public final static int stringIdO1;
  
  public final static int stringIdO2;
  
  public final static int stringIdO3;
  
  public final static int stringIdO4;
  
  /**
   * The P group is one of the six-field groups that run up to S. The shape changes starting with
   * the T group below.
   */
  public final static int stringIdP;
  
  public final static int stringIdP0;
  
  public final static int stringIdP1;
  
  public final static int stringIdP2;
  
  public final static int stringIdP3;
  
  public final static int stringIdP4;
  
  public final static int stringIdQ;
  
  public final static int stringIdQ0;
  
  public final static int stringIdQ1;
  
  public final static int stringIdQ2;
  
  public final static int stringIdQ3;
  
  public final static int stringIdQ4;
  
  public final static int stringIdR;
  
  public final static int stringIdR0;
  
  public final static int stringIdR1;
  
  public final static int stringIdR2;
  
  public final static int stringIdR3;
  
  public final static int stringIdR4;
  
  /**
   * The S group is the last uppercase group with a suffix-4 field.
   */
  public final static int stringIdS;
  
  public final static int stringIdS0;
  
  public final static int stringIdS1;
  
  public final static int stringIdS2;
  
  public final static int stringIdS3;
  
  public final static int stringIdS4;
  
  /**
   * From T through Z each uppercase letter has only the bare field and suffixes 0 to 3, five
   * fields per letter. No stringIdT4 through stringIdZ4 exists, and code that expects a 4 for
   * these letters will not compile.
   */
  public final static int stringIdT;
  
  public final static int stringIdT0;
  
  public final static int stringIdT1;
  
  public final static int stringIdT2;
  
  public final static int stringIdT3;
  
  /**
   * The U group has five fields, like T: bare plus 0 to 3.
   */
  public final static int stringIdU;
  
  public final static int stringIdU0;
  
  public final static int stringIdU1;
  
  public final static int stringIdU2;
  
  public final static int stringIdU3;
  
  
  /**
   * The V group has the same five-field shape as T and U.
   */
  public final static int stringIdV;
  
  public final static int stringIdV0;
  
  public final static int stringIdV1;
  
  public final static int stringIdV2;
  
  public final static int stringIdV3;
  
  
  /**
   * The W group also stops at suffix 3.
   */
  public final static int stringIdW;
  
  public final static int stringIdW0;
  
  public final static int stringIdW1;
  
  public final static int stringIdW2;
  
  public final static int stringIdW3;
  
  
  /**
   * The X group also stops at suffix 3 and takes its values from literals in the static block.
   */
  public final static int stringIdX;
  
  public final static int stringIdX0;
  
  public final static int stringIdX1;
  
  public final static int stringIdX2;
  
  public final static int stringIdX3;
  
  
  /**
   * The Y group has five fields, bare plus 0 to 3.
   */
  public final static int stringIdY;
  
  public final static int stringIdY0;
  
  public final static int stringIdY1;
  
  public final static int stringIdY2;
  
  public final static int stringIdY3;
  
  
  /**
   * Z is the last uppercase group, again with five fields ending at stringIdZ3. The lowercase
   * groups after it go back to six fields.
   */
  public final static int stringIdZ;
  
  public final static int stringIdZ0;
  
  public final static int stringIdZ1;
  
  public final static int stringIdZ2;
  
  public final static int stringIdZ3;
  
  
    
  /**
   * The lowercase groups a through z each have six fields again, a bare field plus suffixes 0 to
   * 4. Like the uppercase ones, they are set only from int literals in the static block.
   */
  public final static int stringIdLowerA;
  
  public final static int stringIdLowerA0;
  
  public final static int stringIdLowerA1;
  
  public final static int stringIdLowerA2;
  
  public final static int stringIdLowerA3;
  
  public final static int stringIdLowerA4;
  
  
  public final static int stringIdLowerB;
  
  public final static int stringIdLowerB0;
  
  public final static int stringIdLowerB1;
  
  public final static int stringIdLowerB2;
  
  public final static int stringIdLowerB3;
  
  public final static int stringIdLowerB4;
  
  
  public final static int stringIdLowerC;
  
  public final static int stringIdLowerC0;
  
  public final static int stringIdLowerC1;
  
  public final static int stringIdLowerC2;
  
  public final static int stringIdLowerC3;
  
  public final static int stringIdLowerC4;
  
  
  /**
   * The lowercase d group has the same six fields as the others.
   */
  public final static int stringIdLowerD;
  
  public final static int stringIdLowerD0;
  
  public final static int stringIdLowerD1;
  
  public final static int stringIdLowerD2;
  
  public final static int stringIdLowerD3;  
  
  public final static int stringIdLowerD4;
  
  
  public final static int stringIdLowerE;
  
  public final static int stringIdLowerE0;
  
  public final static int stringIdLowerE1;
  
  public final static int stringIdLowerE2;
  
  public final static int stringIdLowerE3;
  
  public final static int stringIdLowerE4;
  
  
  public final static int stringIdLowerF;

  public final static int stringIdLowerF0;
  
  public final static int stringIdLowerF1;
  
  public final static int stringIdLowerF2;
  
  public final static int stringIdLowerF3;
  
  public final static int stringIdLowerF4;
  
  
  public final static int stringIdLowerG;
  
  public final static int stringIdLowerG0;
  
  public final static int stringIdLowerG1;
  
  public final static int stringIdLowerG2;
  
  public final static int stringIdLowerG3;
  
  public final static int stringIdLowerG4;
  
  
  public final static int stringIdLowerH;
  
  public final static int stringIdLowerH0;
  
  public final static int stringIdLowerH1;
  
  public final static int stringIdLowerH2;
  
  public final static int stringIdLowerH3;
  
  public final static int stringIdLowerH4;
  
  
  /**
   * The lowercase i group follows the bare-plus-0-to-4 pattern.
   */
  public final static int stringIdLowerI;
  
  public final static int stringIdLowerI0;
  
  public final static int stringIdLowerI1;
  
  public final static int stringIdLowerI2;
  
  public final static int stringIdLowerI3;
  
  public final static int stringIdLowerI4;
  
  
  public final static int stringIdLowerJ;
  
  public final static int stringIdLowerJ0;
  
  public final static int stringIdLowerJ1;
  
  public final static int stringIdLowerJ2;
  
  public final static int stringIdLowerJ3;
  
  public final static int stringIdLowerJ4;
  
  
  public final static int stringIdLowerK;
  
  public final static int stringIdLowerK0;
  
  public final static int stringIdLowerK1;
  
  public final static int stringIdLowerK2;
  
  public final static int stringIdLowerK3;
  
  public final static int stringIdLowerK4;
  
  
  public final static int stringIdLowerL;
  
  public final static int stringIdLowerL0;
  
  public final static int stringIdLowerL1;
  
  public final static int stringIdLowerL2;
  
  public final static int stringIdLowerL3;
  
  public final static int stringIdLowerL4;
  
  
  public final static int stringIdLowerM;
  
  public final static int stringIdLowerM0;
  
  public final static int stringIdLowerM1;
  
  public final static int stringIdLowerM2;
  
  public final static int stringIdLowerM3;
  
  public final static int stringIdLowerM4;
  
  
  /**
   * The lowercase n group is one more six-field group set from literals.
   */
  public final static int stringIdLowerN;
  
  public final static int stringIdLowerN0;
  
  public final static int stringIdLowerN1;
  
  public final static int stringIdLowerN2;
  
  public final static int stringIdLowerN3;
  
  public final static int stringIdLowerN4;
  
  
  public final static int stringIdLowerO;
  
  public final static int stringIdLowerO0;
  
  public final static int stringIdLowerO1;
  
  public final static int stringIdLowerO2;
  
  public final static int stringIdLowerO3;
  
  public final static int stringIdLowerO4;
  
  
  public final static int stringIdLowerP;
  
  public final static int stringIdLowerP0;
  
  public final static int stringIdLowerP1;
  
  public final static int stringIdLowerP2;
  
  public final static int stringIdLowerP3;
  
  public final static int stringIdLowerP4;
  
  
  public final static int stringIdLowerQ;
  
  public final static int stringIdLowerQ0;
  
  public final static int stringIdLowerQ1;
  
  public final static int stringIdLowerQ2;
  
  public final static int stringIdLowerQ3;
  
  public final static int stringIdLowerQ4;
  
  
  public final static int stringIdLowerR;
  
  public final static int stringIdLowerR0;
  
  public final static int stringIdLowerR1;
  
  public final static int stringIdLowerR2;
  
  public final static int stringIdLowerR3;
  
  public final static int stringIdLowerR4;
  
  
  /**
   * The lowercase s group follows the same six-field pattern.
   */
  public final static int stringIdLowerS;
  
  public final static int stringIdLowerS0;
  
  public final static int stringIdLowerS1;
  
  public final static int stringIdLowerS2;
  
  public final static int stringIdLowerS3;
  
  public final static int stringIdLowerS4;
  
  
  public final static int stringIdLowerT;
  
  public final static int stringIdLowerT0;
  
  public final static int stringIdLowerT1;
  
  public final static int stringIdLowerT2;
  
  public final static int stringIdLowerT3;
  
  public final static int stringIdLowerT4;
  
  
  public final static int stringIdLowerU;
  
  public final static int stringIdLowerU0;
  
  public final static int stringIdLowerU1;
  
  public final static int stringIdLowerU2;
  
  public final static int stringIdLowerU3;
  
  public final static int stringIdLowerU4;
  
  
  public final static int stringIdLowerV;
  
  public final static int stringIdLowerV0;
  
  public final static int stringIdLowerV1;
  
  public final static int stringIdLowerV2;
  
  public final static int stringIdLowerV3;
  
  public final static int stringIdLowerV4;
  
  
  public final static int stringIdLowerW;
  
  public final static int stringIdLowerW0;
  
  public final static int stringIdLowerW1;
  
  public final static int stringIdLowerW2;
  
  public final static int stringIdLowerW3;
  
  public final static int stringIdLowerW4;
  
  
  /**
   * The lowercase x group has six fields, bare plus 0 to 4.
   */
  public final static int stringIdLowerX;
  
  public final static int stringIdLowerX0;
  
  public final static int stringIdLowerX1;
  
  public final static int stringIdLowerX2;
  
  public final static int stringIdLowerX3;
  
  public final static int stringIdLowerX4;
  
  
  public final static int stringIdLowerY;
  
  public final static int stringIdLowerY0;
  
  public final static int stringIdLowerY1;
  
  public final static int stringIdLowerY2;
  
  public final static int stringIdLowerY3;
  
  public final static int stringIdLowerY4;
  
  
  /**
   * The lowercase z group is the last lettered group. Every field after it is named for its text
   * and copies an R.string value rather than a literal.
   */
  public final static int stringIdLowerZ;
  
  public final static int stringIdLowerZ0;
  
  public final static int stringIdLowerZ1;
  
  public final static int stringIdLowerZ2;
  
  public final static int stringIdLowerZ3;
  
  public final static int stringIdLowerZ4;
  
  /**
   * From here on each field is assigned from an R.string field in the static block. The value is
   * therefore defined by that field, not by a number written in this class.
   */
  public final static int messageTitle;
  
  /**
   * Gets the same value as okButton, since both are assigned R.string.ok. They are still separate
   * fields, so changing one assignment leaves the other unchanged.
   */
  public final static int ok;
  
  public final static int unknownError;
  
  public final static int networkError;
  
  public final static int confirmPositive;
  
  public final static int confirmNegative;
  
  public final static int updateApp;
  
  /**
   * This and the next field come from two separate R.string entries, verification_message_part_one
   * and verification_message_part_two. They are separate values, not one combined identifier.
   */
  public final static int verificationMessagePartOne;
  
  public final static int verificationMessagePartTwo;
  
  public final static int verificationErrorTitle;
  
  public final static int verificationErrorButton;
  
  /**
   * This run of fields keeps the snake_case spelling of its R.string source, while most fields
   * around it use camelCase. Searching for the field name therefore also finds the source entry.
   */
  public final static int login_enter;
  
  /**
   * Named exactly after R.string.login_nmph, and used as that name stands.
   */
  public final static int login_nmph;
  
  public final static int password_one_time_dialog_title;
  
  public final static int password_one_time_dialog_button;
  
  public final static int login_code_error;
  
  public final static int login_enter_a_p;
  
  public final static int login_phone_hint;
  
  public final static int login_phone_submit;
  
  public final static int login_phone_error;
  
  /**
   * The password recovery fields keep their snake_case source names, like the login fields above.
   */
  public final static int password_recovery_input_error;
  
  public final static int password_recovery_dialog_title;
  
  public final static int password_recovery_dialog_button;
  
  /**
   * From here the camelCase fields mostly take a snake_case R.string source with the same words,
   * such as account_number_description for this one. The exceptions are noted where they occur.
   */
  public final static int accountNumberDescription;
  
  public final static int contractGroupDescription;
  
  public final static int accountAdditionEnterCounterNumber;
  
  public final static int accountAdditionUnknownError;
  
  public final static int confirmDialogTitle;
  
  public final static int confirmDialogMessage;
  
  public final static int confirmDialogButton;

  /**
   * Sourced from auth_in_login_error_msg. Its neighbour authInPasswordErrorMsg comes from the
   * matching password entry.
   */
  public final static int authInLoginErrorMsg;

  public final static int authInPasswordErrorMsg;

  public final static int verificationDefaultText;

  public final static int verificationTimeSpend;

  public final static int verificationCodeHint;
  
  /**
   * This field and the password and profile fields after it use R.string names spelled the same as
   * the field, in camelCase.
   */
  public final static int setPassword;
  
  public final static int changePassword;
  
  public final static int deleteProfileDialogMessage;
  
  public final static int deleteProfileDialogCancel;
  
  public final static int deleteProfileDialogConfirm;
  
  public final static int errorDialogTitle;
  
  public final static int errorDialogOk;
  
  public final static int changePasswordTitle;
  
  public final static int changePasswordButton;
  
  public final static int changePasswordDescription;
  
  public final static int oldPasswordHint;
  
  public final static int newPasswordHint;
  
  public final static int confirmPasswordHint;
  
  public final static int setPasswordTitle;
  
  public final static int setPasswordButton;
  
  public final static int setPasswordDescription;
  
  public final static int setPasswordHint;
  
  public final static int setPasswordConfirmHint;
  
  /**
   * Sourced from question_number_format. The field name drops nothing, so a search by either
   * spelling finds the pair.
   */
  public final static int questionNumberFormat;
  
  public final static int statusDatePrefix;

  public final static int exitLabel;

  public final static int nextLabel;
  
  /**
   * Its source is R.string.ordered_services_no_account, not a name built from the field name.
   * Search for that name when tracing where the value is defined.
   */
  public final static int noAccountSelected;
  public final static int promocodeEmptyResponseError;
  public final static int promocodeValidationError;
  public final static int promocodeEmptyError;
  public final static int promoDialogMessage;

  public final static int servicesLoading;

  /**
   * The four noServices fields take their values from ordered_services_none_three_months,
   * _six_months, _one_year and _three_years. They are four separate identifiers, not one
   * parameterized value.
   */
  public final static int noServicesThreeMonths;

  public final static int noServicesSixMonths;

  public final static int noServicesOneYear;

  public final static int noServicesThreeYears;

  /**
   * Sourced from ordered_services_title, matching the field name apart from case style.
   */
  public final static int orderedServicesTitle;

  public final static int paymentTypeBank;

  /**
   * Assigned from R.string.payment_type_google_pay in the static block.
   */
  public final static int paymentTypeGooglePay;

  public final static int questionAnswerEmpty;

  /**
   * The four registration error fields each come from their own registration_*_error entry in
   * R.string.
   */
  public final static int registrationPasswordsError;

  public final static int registrationDefaultError;

  public final static int registrationRequiredFieldsError;

  public final static int registrationAgreementError;
  
  public final static int tariffUnit;

  public final static int titlesFormat;

  public final static int alertTitle;

  /**
   * Assigned R.string.ok, the same source as the earlier ok field, so both fields hold equal
   * values.
   */
  public final static int okButton;

  public final static int paymentRulesTitle;

  /**
   * Sourced from initial_payment_value. Like the other fields here, it is only an identifier, not
   * the payment value itself.
   */
  public final static int initialPaymentValue;

  public final static int currencySuffix;

  public final static int infoDialogMessage;

  public final static int balanceLabel;

  public final static int insuranceLabel;

  public final static int accountAddressDescription;

  public final static int paymentEmailInvalid;

  public final static int paymentValueErrorMsg;

  public final static int paymentPhoneInvalid;

  public final static int paymentHint;

  public final static int paymentLabel;

  /**
   * Although declared near the end, this field and codeLengthError are the first ones assigned in
   * the static block. They take their values from R.string.dordatix_date_picker_error and
   * R.string.dordatix_code_length_error. The order does not matter because no assignment reads
   * another field of this class.
   */
  public final static int datePickerError;

  /**
   * Assigned second in the static block from R.string.dordatix_code_length_error, ahead of every
   * lettered field.
   */
  public final static int codeLengthError;

  public final static int counterTitle;

  /**
   * Sourced from R.string.moe_counter_empty_value, keeping the moe prefix from the source name.
   */
  public final static int moeCounterEmptyValue;

  public final static int counterSubtitle;

  public final static int countersNoData;

  public final static int counterHeader;

  public final static int actualRequestInfo;

  public final static int actualRequestInfoUnavailable;

  /**
   * Keeps the snake_case name at_time, the same as its R.string source.
   */
  public final static int at_time;

  /**
   * The counterIndInv fields come from counter_ind_inv_change_date, counter_ind_inv_change_note
   * and counter_ind_inv_date respectively.
   */
  public final static int counterIndInvChangeDate;

  public final static int counterIndInvChangeNote;

  public final static int counterIndInvDate;

  public final static int counterMeasureUnitPrefix;

  public final static int counterValueFormatError;

  public final static int indicationUnit;

  public final static int indicationsInCurrentPeriod;

  public final static int meterNumberPrefix;

  /**
   * meter_label, range_submitions and submitions_accepted keep their R.string spelling exactly,
   * including submitions as written.
   */
  public final static int meter_label;

  public final static int range_submitions;

  public final static int submitions_accepted;

  public final static int counterSuccess;

  public final static int counterCorrectMeterInfo;

  public final static int counterCorrectCheckNumberHeader;

  /**
   * This and secondTabTitle and referencesTabTitle come from R.string entries prefixed balance_,
   * such as balance_first_tab_title. The field names drop that prefix.
   */
  public final static int firstTabTitle;

  public final static int secondTabTitle;

  public final static int referencesTabTitle;

  public final static int chartNoData;

  /**
   * The two balanceStatsHint fields come from balance_stats_hint_overpay and
   * balance_stats_hint_no_overpay, one identifier per case.
   */
  public final static int balanceStatsHintOverpay;

  public final static int balanceStatsHintNoOverpay;

  /**
   * Its source is R.string.consumption_unit, not a name formed from indicationValueUnit. It is
   * also a different entry from indicationUnit, which reads indication_unit.
   */
  public final static int indicationValueUnit;

  /**
   * Sourced from moe_indication_bottom_title.
   */
  public final static int moeIndicationBottomTitle;

  /**
   * The five profile label fields come from profile_primary_label through profile_action_label,
   * one R.string entry each.
   */
  public final static int profilePrimaryLabel;

  public final static int profileSecondaryLabel;

  public final static int profileTertiaryLabel;

  public final static int profileQuaternaryLabel;

  public final static int profileActionLabel;

  static {
    // Runs once, when the class is first initialized, for example on the first read of any field
    // here. Java requires each blank static final to be definitely assigned exactly once in this
    // block, so an unassigned field or a second assignment is a compile error. If an R.string
    // field read here throws during initialization, the class fails to initialize and later reads
    // fail too.
    datePickerError = R.string.dordatix_date_picker_error;
    codeLengthError = R.string.dordatix_code_length_error;
    // Lettered fields get int literals in declaration order: the bare field, then suffixes 0 to 4,
    // letter by letter. Because these are assignments rather than initializers, callers still read
    // the values through these fields at run time instead of having the numbers copied into their
    // own compiled code.
    stringIdA = 2131886151;
    stringIdA0 = 2131886316;
    stringIdA1 = 2131886535;
    stringIdA2 = 2131886691;
    stringIdA3 = 2131886802;
    stringIdA4 = 2131886968;
    stringIdB = 2131886153;
    stringIdB0 = 2131886320;
    stringIdB1 = 2131886536;
    stringIdB2 = 2131886692;
    stringIdB3 = 2131886803;
    stringIdB4 = 2131886970;
    stringIdC = 2131886163;
    stringIdC0 = 2131886321;
    stringIdC1 = 2131886537;
    stringIdC2 = 2131886696;
    stringIdC3 = 2131886810;
    stringIdC4 = 2131886971;
    stringIdD = 2131886165;
    stringIdD0 = 2131886324;
    stringIdD1 = 2131886538;
    stringIdD2 = 2131886705;
    stringIdD3 = 2131886811;
    stringIdD4 = 2131886972;
    stringIdE = 2131886166;
    stringIdE0 = 2131886325;
    stringIdE1 = 2131886539;
    stringIdE2 = 2131886707;
    stringIdE3 = 2131886813;
    stringIdE4 = 2131886973;
    // The F group is assigned in the same bare-then-0-to-4 order as its declarations.
    stringIdF = 2131886172;
    stringIdF0 = 2131886326;
    stringIdF1 = 2131886542;
    stringIdF2 = 2131886708;
    stringIdF3 = 2131886816;
    stringIdF4 = 2131886980;
    stringIdG = 2131886173;
    stringIdG0 = 2131886328;
    stringIdG1 = 2131886543;
    stringIdG2 = 2131886709;
    stringIdG3 = 2131886817;
    stringIdG4 = 2131886981;
    stringIdH = 2131886174;
    stringIdH0 = 2131886333;
    stringIdH1 = 2131886544;
    stringIdH2 = 2131886712;
    stringIdH3 = 2131886820;
    stringIdH4 = 2131886994;
    stringIdI = 2131886178;
    stringIdI0 = 2131886334;
    stringIdI1 = 2131886549;
    stringIdI2 = 2131886717;
    stringIdI3 = 2131886822;
    stringIdI4 = 2131887003;
    stringIdJ = 2131886179;
    stringIdJ0 = 2131886336;
    stringIdJ1 = 2131886550;
    stringIdJ2 = 2131886718;
    stringIdJ3 = 2131886823;
    stringIdJ4 = 2131887004;
    stringIdK = 2131886180;
    stringIdK0 = 2131886348;
    stringIdK1 = 2131886551;
    stringIdK2 = 2131886720;
    stringIdK3 = 2131886824;
    stringIdK4 = 2131887005;
    // Each line sets exactly one field. Reordering lines within this block has no effect, because
    // no assignment reads another field.
    stringIdL = 2131886181;
    stringIdL0 = 2131886349;
    stringIdL1 = 2131886553;
    stringIdL2 = 2131886721;
    stringIdL3 = 2131886826;
    stringIdL4 = 2131887010;
    stringIdM = 2131886182;
    stringIdM0 = 2131886351;
    stringIdM1 = 2131886555;
    stringIdM2 = 2131886722;
    stringIdM3 = 2131886830;
    stringIdM4 = 2131887011;
    stringIdN = 2131886185;
    stringIdN0 = 2131886352;
    stringIdN1 = 2131886556;
    stringIdN2 = 2131886724;
    stringIdN3 = 2131886858;
    stringIdN4 = 2131887012;
    stringIdO = 2131886187;
    stringIdO0 = 2131886353;
    stringIdO1 = 2131886557;
    stringIdO2 = 2131886725;
    stringIdO3 = 2131886859;
    stringIdO4 = 2131887013;
    stringIdP = 2131886196;
    stringIdP0 = 2131886354;
    stringIdP1 = 2131886558;
    stringIdP2 = 2131886726;
    stringIdP3 = 2131886860;
    stringIdP4 = 2131887015;
    stringIdQ = 2131886197;
    stringIdQ0 = 2131886359;
    stringIdQ1 = 2131886560;
    stringIdQ2 = 2131886728;
    stringIdQ3 = 2131886862;
    stringIdQ4 = 2131887016;
    stringIdR = 2131886198;
    stringIdR0 = 2131886360;
    stringIdR1 = 2131886561;
    stringIdR2 = 2131886729;
    stringIdR3 = 2131886863;
    stringIdR4 = 2131887022;
    // The S group is the last uppercase group assigned a suffix-4 value.
    stringIdS = 2131886199;
    stringIdS0 = 2131886361;
    stringIdS1 = 2131886562;
    stringIdS2 = 2131886730;
    stringIdS3 = 2131886865;
    stringIdS4 = 2131887026;
    // From T through Z only the bare field and suffixes 0 to 3 are assigned, matching the
    // five-field declarations.
    stringIdT = 2131886202;
    stringIdT0 = 2131886365;
    stringIdT1 = 2131886564;
    stringIdT2 = 2131886731;
    stringIdT3 = 2131886866;
    stringIdU = 2131886209;
    stringIdU0 = 2131886366;
    stringIdU1 = 2131886605;
    stringIdU2 = 2131886732;
    stringIdU3 = 2131886887;
    // The V group gets its five literals here, in the same order as the other short groups.
    stringIdV = 2131886211;
    stringIdV0 = 2131886367;
    stringIdV1 = 2131886606;
    stringIdV2 = 2131886733;
    stringIdV3 = 2131886888;
    stringIdW = 2131886214;
    stringIdW0 = 2131886368;
    stringIdW1 = 2131886617;
    stringIdW2 = 2131886735;
    stringIdW3 = 2131886891;
    stringIdX = 2131886215;
    stringIdX0 = 2131886369;
    stringIdX1 = 2131886618;
    stringIdX2 = 2131886742;
    stringIdX3 = 2131886892;
    stringIdY = 2131886217;
    stringIdY0 = 2131886371;
    stringIdY1 = 2131886620;
    stringIdY2 = 2131886743;
    stringIdY3 = 2131886893;
    // Z is the last uppercase group, ending at stringIdZ3.
    stringIdZ = 2131886220;
    stringIdZ0 = 2131886372;
    stringIdZ1 = 2131886621;
    stringIdZ2 = 2131886744;
    stringIdZ3 = 2131886895;
    // The lowercase groups a through z each get six literals again, bare then 0 to 4, in
    // alphabetical order.
    stringIdLowerA = 2131886110;
    stringIdLowerA0 = 2131886221;
    stringIdLowerA1 = 2131886376;
    stringIdLowerA2 = 2131886624;
    stringIdLowerA3 = 2131886745;
    stringIdLowerA4 = 2131886896;
    stringIdLowerB = 2131886111;
    stringIdLowerB0 = 2131886222;
    stringIdLowerB1 = 2131886377;
    stringIdLowerB2 = 2131886626;
    stringIdLowerB3 = 2131886747;
    stringIdLowerB4 = 2131886897;
    stringIdLowerC = 2131886113;
    stringIdLowerC0 = 2131886223;
    stringIdLowerC1 = 2131886378;
    stringIdLowerC2 = 2131886627;
    stringIdLowerC3 = 2131886748;
    stringIdLowerC4 = 2131886902;
    stringIdLowerD = 2131886114;
    stringIdLowerD0 = 2131886228;
    stringIdLowerD1 = 2131886380;
    stringIdLowerD2 = 2131886632;
    stringIdLowerD3 = 2131886749;
    stringIdLowerD4 = 2131886903;
    stringIdLowerE = 2131886115;
    stringIdLowerE0 = 2131886231;
    stringIdLowerE1 = 2131886381;
    stringIdLowerE2 = 2131886634;
    stringIdLowerE3 = 2131886751;
    stringIdLowerE4 = 2131886904;
    stringIdLowerF = 2131886116;
    stringIdLowerF0 = 2131886235;
    stringIdLowerF1 = 2131886383;
    stringIdLowerF2 = 2131886636;
    stringIdLowerF3 = 2131886752;
    stringIdLowerF4 = 2131886905;
    stringIdLowerG = 2131886117;
    stringIdLowerG0 = 2131886243;
    stringIdLowerG1 = 2131886392;
    stringIdLowerG2 = 2131886640;
    stringIdLowerG3 = 2131886764;
    stringIdLowerG4 = 2131886906;
    // The lowercase h group is assigned the same way as the groups around it.
    stringIdLowerH = 2131886118;
    stringIdLowerH0 = 2131886244;
    stringIdLowerH1 = 2131886400;
    stringIdLowerH2 = 2131886641;
    stringIdLowerH3 = 2131886766;
    stringIdLowerH4 = 2131886907;
    stringIdLowerI = 2131886121;
    stringIdLowerI0 = 2131886245;
    stringIdLowerI1 = 2131886432;
    stringIdLowerI2 = 2131886642;
    stringIdLowerI3 = 2131886767;
    stringIdLowerI4 = 2131886910;
    stringIdLowerJ = 2131886122;
    stringIdLowerJ0 = 2131886246;
    stringIdLowerJ1 = 2131886437;
    stringIdLowerJ2 = 2131886644;
    stringIdLowerJ3 = 2131886768;
    stringIdLowerJ4 = 2131886917;
    stringIdLowerK = 2131886123;
    stringIdLowerK0 = 2131886277;
    stringIdLowerK1 = 2131886438;
    stringIdLowerK2 = 2131886645;
    stringIdLowerK3 = 2131886769;
    stringIdLowerK4 = 2131886918;
    stringIdLowerL = 2131886124;
    stringIdLowerL0 = 2131886278;
    stringIdLowerL1 = 2131886447;
    stringIdLowerL2 = 2131886646;
    stringIdLowerL3 = 2131886770;
    stringIdLowerL4 = 2131886919;
    stringIdLowerM = 2131886125;
    stringIdLowerM0 = 2131886285;
    stringIdLowerM1 = 2131886461;
    stringIdLowerM2 = 2131886647;
    stringIdLowerM3 = 2131886775;
    stringIdLowerM4 = 2131886920;
    stringIdLowerN = 2131886126;
    stringIdLowerN0 = 2131886287;
    stringIdLowerN1 = 2131886464;
    stringIdLowerN2 = 2131886651;
    stringIdLowerN3 = 2131886784;
    stringIdLowerN4 = 2131886922;
    // The lowercase o group follows the same six-line pattern.
    stringIdLowerO = 2131886127;
    stringIdLowerO0 = 2131886288;
    stringIdLowerO1 = 2131886469;
    stringIdLowerO2 = 2131886662;
    stringIdLowerO3 = 2131886785;
    stringIdLowerO4 = 2131886923;
    stringIdLowerP = 2131886128;
    stringIdLowerP0 = 2131886290;
    stringIdLowerP1 = 2131886480;
    stringIdLowerP2 = 2131886663;
    stringIdLowerP3 = 2131886786;
    stringIdLowerP4 = 2131886927;
    stringIdLowerQ = 2131886129;
    stringIdLowerQ0 = 2131886295;
    stringIdLowerQ1 = 2131886485;
    stringIdLowerQ2 = 2131886664;
    stringIdLowerQ3 = 2131886790;
    stringIdLowerQ4 = 2131886930;
    stringIdLowerR = 2131886130;
    stringIdLowerR0 = 2131886296;
    stringIdLowerR1 = 2131886487;
    stringIdLowerR2 = 2131886668;
    stringIdLowerR3 = 2131886792;
    stringIdLowerR4 = 2131886937;
    stringIdLowerS = 2131886131;
    stringIdLowerS0 = 2131886303;
    stringIdLowerS1 = 2131886499;
    stringIdLowerS2 = 2131886669;
    stringIdLowerS3 = 2131886793;
    stringIdLowerS4 = 2131886940;
    stringIdLowerT = 2131886132;
    stringIdLowerT0 = 2131886308;
    stringIdLowerT1 = 2131886500;
    stringIdLowerT2 = 2131886671;
    stringIdLowerT3 = 2131886794;
    stringIdLowerT4 = 2131886941;
    stringIdLowerU = 2131886137;
    stringIdLowerU0 = 2131886309;
    stringIdLowerU1 = 2131886501;
    stringIdLowerU2 = 2131886673;
    stringIdLowerU3 = 2131886796;
    stringIdLowerU4 = 2131886942;
    // The lowercase v group is assigned its six literals here.
    stringIdLowerV = 2131886138;
    stringIdLowerV0 = 2131886310;
    stringIdLowerV1 = 2131886502;
    stringIdLowerV2 = 2131886676;
    stringIdLowerV3 = 2131886797;
    stringIdLowerV4 = 2131886943;
    stringIdLowerW = 2131886139;
    stringIdLowerW0 = 2131886312;
    stringIdLowerW1 = 2131886503;
    stringIdLowerW2 = 2131886678;
    stringIdLowerW3 = 2131886798;
    stringIdLowerW4 = 2131886958;
    stringIdLowerX = 2131886145;
    stringIdLowerX0 = 2131886313;
    stringIdLowerX1 = 2131886504;
    stringIdLowerX2 = 2131886679;
    stringIdLowerX3 = 2131886799;
    stringIdLowerX4 = 2131886961;
    stringIdLowerY = 2131886147;
    stringIdLowerY0 = 2131886314;
    stringIdLowerY1 = 2131886506;
    stringIdLowerY2 = 2131886689;
    stringIdLowerY3 = 2131886800;
    stringIdLowerY4 = 2131886963;
    // The lowercase z group closes the literal section. Every assignment after it reads an
    // R.string field.
    stringIdLowerZ = 2131886150;
    stringIdLowerZ0 = 2131886315;
    stringIdLowerZ1 = 2131886507;
    stringIdLowerZ2 = 2131886690;
    stringIdLowerZ3 = 2131886801;
    stringIdLowerZ4 = 2131886967;
    // From here every value comes from an R.string field, in the same order as the declarations
    // from messageTitle on. The only exceptions are datePickerError and codeLengthError, which are
    // set at the top of the block.
    messageTitle = R.string.messageTitle;
    ok = R.string.ok;
    unknownError = R.string.unknownError;
    networkError = R.string.networkError;
    confirmPositive = R.string.confirmPositive;
    confirmNegative = R.string.confirmNegative;
    updateApp = R.string.updateApp;
    // The camelCase field takes a snake_case source here: verification_message_part_one, not
    // verificationMessagePartOne.
    verificationMessagePartOne = R.string.verification_message_part_one;
    verificationMessagePartTwo = R.string.verification_message_part_two;
    verificationErrorTitle = R.string.verification_error_title;
    verificationErrorButton = R.string.verification_error_button;
    // These fields are assigned from R.string entries with identical snake_case names.
    login_enter = R.string.login_enter;
    login_nmph = R.string.login_nmph;
    password_one_time_dialog_title = R.string.password_one_time_dialog_title;
    password_one_time_dialog_button = R.string.password_one_time_dialog_button;
    login_code_error = R.string.login_code_error;
    login_enter_a_p = R.string.login_enter_a_p;
    login_phone_hint = R.string.login_phone_hint;
    login_phone_submit = R.string.login_phone_submit;
    login_phone_error = R.string.login_phone_error;
    password_recovery_input_error = R.string.password_recovery_input_error;
    password_recovery_dialog_title = R.string.password_recovery_dialog_title;
    password_recovery_dialog_button = R.string.password_recovery_dialog_button;
    // The account and confirm dialog fields map to snake_case sources with the same words.
    accountNumberDescription = R.string.account_number_description;
    contractGroupDescription = R.string.contract_group_description;
    accountAdditionEnterCounterNumber = R.string.account_addition_enter_counter_number;
    accountAdditionUnknownError = R.string.account_addition_unknown_error;
    confirmDialogTitle = R.string.confirm_dialog_title;
    confirmDialogMessage = R.string.confirm_dialog_message;
    confirmDialogButton = R.string.confirm_dialog_button;
    authInLoginErrorMsg = R.string.auth_in_login_error_msg;
    authInPasswordErrorMsg = R.string.auth_in_password_error_msg;
    verificationDefaultText = R.string.verification_default_text;
    verificationTimeSpend = R.string.verification_time_spend;
    verificationCodeHint = R.string.verification_code_hint;
    // The password and profile dialog fields read R.string entries spelled exactly like the field.
    setPassword = R.string.setPassword;
    changePassword = R.string.changePassword;
    deleteProfileDialogMessage = R.string.deleteProfileDialogMessage;
    deleteProfileDialogCancel = R.string.deleteProfileDialogCancel;
    deleteProfileDialogConfirm = R.string.deleteProfileDialogConfirm;
    errorDialogTitle = R.string.errorDialogTitle;
    errorDialogOk = R.string.errorDialogOk;
    changePasswordTitle = R.string.changePasswordTitle;
    changePasswordButton = R.string.changePasswordButton;
    changePasswordDescription = R.string.changePasswordDescription;
    oldPasswordHint = R.string.oldPasswordHint;
    newPasswordHint = R.string.newPasswordHint;
    confirmPasswordHint = R.string.confirmPasswordHint;
    setPasswordTitle = R.string.setPasswordTitle;
    setPasswordButton = R.string.setPasswordButton;
    setPasswordDescription = R.string.setPasswordDescription;
    setPasswordHint = R.string.setPasswordHint;
    setPasswordConfirmHint = R.string.setPasswordConfirmHint;
    questionNumberFormat = R.string.question_number_format;
    statusDatePrefix = R.string.status_date_prefix;
    exitLabel = R.string.exit_label;
    nextLabel = R.string.next_label;
    // This is the one field in this stretch whose source name, ordered_services_no_account, does
    // not follow from its field name.
    noAccountSelected = R.string.ordered_services_no_account;
    promocodeEmptyResponseError = R.string.promocode_empty_response_error;
    promocodeValidationError = R.string.promocode_validation_error;
    promocodeEmptyError = R.string.promocode_empty_error;
    promoDialogMessage = R.string.promo_dialog_message;
    servicesLoading = R.string.services_loading;
    // The four ordered_services_none_ entries map to the four noServices fields in the same order
    // as their declarations.
    noServicesThreeMonths = R.string.ordered_services_none_three_months;
    noServicesSixMonths = R.string.ordered_services_none_six_months;
    noServicesOneYear = R.string.ordered_services_none_one_year;
    noServicesThreeYears = R.string.ordered_services_none_three_years;
    orderedServicesTitle = R.string.ordered_services_title;
    paymentTypeBank = R.string.payment_type_bank;
    paymentTypeGooglePay = R.string.payment_type_google_pay;
    questionAnswerEmpty = R.string.question_answer_empty;
    registrationPasswordsError = R.string.registration_passwords_error;
    registrationDefaultError = R.string.registration_default_error;
    registrationRequiredFieldsError = R.string.registration_required_fields_error;
    registrationAgreementError = R.string.registration_agreement_error;
    tariffUnit = R.string.tariff_unit;
    titlesFormat = R.string.titles_format;
    alertTitle = R.string.alert_title;
    // Reads R.string.ok again, so okButton and ok end up equal. Changing either assignment
    // separates them.
    okButton = R.string.ok;
    paymentRulesTitle = R.string.payment_rules_title;
    initialPaymentValue = R.string.initial_payment_value;
    currencySuffix = R.string.currency_suffix;
    infoDialogMessage = R.string.info_dialog_message;
    balanceLabel = R.string.balance_label;
    insuranceLabel = R.string.insurance_label;
    accountAddressDescription = R.string.account_address_description;
    paymentEmailInvalid = R.string.payment_email_invalid;
    paymentValueErrorMsg = R.string.payment_value_error_msg;
    paymentPhoneInvalid = R.string.payment_phone_invalid;
    paymentHint = R.string.payment_hint;
    paymentLabel = R.string.payment_label;
      // counterTitle starts the counter group. Its assignments run in declaration order, just like
      // those before them.
      counterTitle = R.string.counter_title;
    moeCounterEmptyValue = R.string.moe_counter_empty_value;
    counterSubtitle = R.string.counter_subtitle;
    countersNoData = R.string.counters_no_data;
    counterHeader = R.string.counter_header;
    actualRequestInfo = R.string.actual_request_info;
    actualRequestInfoUnavailable = R.string.actual_request_info_unavailable;
    at_time = R.string.at_time;
    counterIndInvChangeDate = R.string.counter_ind_inv_change_date;
    counterIndInvChangeNote = R.string.counter_ind_inv_change_note;
    counterIndInvDate = R.string.counter_ind_inv_date;
    counterMeasureUnitPrefix = R.string.counter_measure_unit_prefix;
    counterValueFormatError = R.string.counter_value_format_error;
    indicationUnit = R.string.indication_unit;
    indicationsInCurrentPeriod = R.string.indications_in_current_period;
    meterNumberPrefix = R.string.meter_number_prefix;
    meter_label = R.string.meter_label;
    // Both assignments keep the source's spelling, submitions, unchanged.
    range_submitions = R.string.range_submitions;
    submitions_accepted = R.string.submitions_accepted;
    counterSuccess = R.string.counter_success;
      counterCorrectMeterInfo = R.string.counter_correct_meter_info;
    counterCorrectCheckNumberHeader = R.string.counter_correct_check_number_header;
    // The three tab title fields read balance_-prefixed entries that their own names leave out.
    firstTabTitle = R.string.balance_first_tab_title;
    secondTabTitle = R.string.balance_second_tab_title;
    referencesTabTitle = R.string.balance_references_tab_title;
    chartNoData = R.string.chart_no_data;
    balanceStatsHintOverpay = R.string.balance_stats_hint_overpay;
    balanceStatsHintNoOverpay = R.string.balance_stats_hint_no_overpay;
    // Reads consumption_unit, not indication_unit. That makes indicationValueUnit and
    // indicationUnit separate identifiers.
    indicationValueUnit = R.string.consumption_unit;
    moeIndicationBottomTitle = R.string.moe_indication_bottom_title;
    profilePrimaryLabel = R.string.profile_primary_label;
    profileSecondaryLabel = R.string.profile_secondary_label;
    profileTertiaryLabel = R.string.profile_tertiary_label;
    profileQuaternaryLabel = R.string.profile_quaternary_label;
    // This is the last assignment in the block. After it runs, every blank static final of the
    // class has been assigned, as Java requires for the class to compile.
    profileActionLabel = R.string.profile_action_label;
  }
  
}
