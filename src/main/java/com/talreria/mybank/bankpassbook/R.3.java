package com.talreria.mybank.bankpassbook;

public final class R {
    public static final class id{

        public static final int afterSettlement=0x7f0a0081;
        public static final int alreadyHaveAccTv=0x7f0a0088;
        public static final int amount=0x7f0a008a;
        public static final int amount2=0x7f0a008b;
        public static final int amount3=0x7f0a008c;
        public static final int amount4=0x7f0a008d;
        public static final int amount5=0x7f0a008e;
        public static final int amountLyt=0x7f0a008f;
        public static final int amountRow=0x7f0a0090;
        public static final int amountTv=0x7f0a0091;
        public static final int appCompatImageView=0x7f0a0096;
        public static final int appCompatTextView=0x7f0a0097;
        public static final int appCompatTextView2=0x7f0a0098;
        public static final int appliedAmount=0x7f0a009e;
        public static final int applyAmount=0x7f0a009f;
        public static final int arrow=0x7f0a00a1;
        public static final int atmFuncLine=0x7f0a00a4;
        public static final int atmLocLine=0x7f0a00a5;
        public static final int atmLocator=0x7f0a00a6;
        public static final int atmLocatorButton=0x7f0a00a7;
        public static final int atmblocking=0x7f0a00a8;
        public static final int backButton=0x7f0a00ad;
        public static final int balance=0x7f0a00ae;
        public static final int balanceTv=0x7f0a00af;
        public static final int bankLyt=0x7f0a00b0;
        public static final int bankName=0x7f0a00b1;
        public static final int bank_name=0x7f0a00b2;
        public static final int bankdivider=0x7f0a00b3;
        public static final int bankname_layout=0x7f0a00b4;
        public static final int bannerLyt=0x7f0a00b5;
        public static final int bbpspager=0x7f0a00b8;
        public static final int bbpstabLayout=0x7f0a00b9;
        public static final int billeraccountrecyclerview=0x7f0a00bd;
        public static final int billercategoryrecyclerview=0x7f0a00be;
        public static final int billername=0x7f0a00bf;
        public static final int billertypesrecyclerview=0x7f0a00c0;
        public static final int bottom_blue=0x7f0a00c5;
        public static final int branch=0x7f0a00ca;
        public static final int branchLocLine=0x7f0a00cb;
        public static final int branchLocator=0x7f0a00cc;
        public static final int branchLocatorButton=0x7f0a00cd;
        public static final int branchName=0x7f0a00ce;
        public static final int branch_mail=0x7f0a00cf;
        public static final int branch_number=0x7f0a00d0;
        public static final int branchdivider=0x7f0a00d1;
        public static final int btATMblocking=0x7f0a00d2;
        public static final int btAmtSubmit=0x7f0a00d3;
        public static final int btCancelAmt=0x7f0a00d4;
        public static final int btCloseRenew=0x7f0a00d5;
        public static final int btContinue=0x7f0a00d6;
        public static final int btDefaultAcc=0x7f0a00d7;
        public static final int btDeposit=0x7f0a00d8;
        public static final int btExit=0x7f0a00d9;
        public static final int btLoanPay=0x7f0a00da;
        public static final int btNormalRegistration=0x7f0a00db;
        public static final int btOk=0x7f0a00dc;
        public static final int btPay=0x7f0a00dd;
        public static final int btPayAmount=0x7f0a00de;
        public static final int btProceed=0x7f0a00df;
        public static final int btReload=0x7f0a00e0;
        public static final int btSimRegistration=0x7f0a00e1;
        public static final int btSubmit=0x7f0a00e2;
        public static final int btVerify=0x7f0a00e3;
        public static final int bt_close=0x7f0a00e4;
        public static final int btnCancel=0x7f0a00e5;
        public static final int btnDelete=0x7f0a00e6;
        public static final int btnDone=0x7f0a00e7;
        public static final int btnLyt=0x7f0a00e8;
        public static final int btnNext=0x7f0a00e9;
        public static final int btnOk=0x7f0a00ea;
        public static final int btnPayBill=0x7f0a00eb;
        public static final int btnPrevious=0x7f0a00ec;
        public static final int btnReset=0x7f0a00ed;
        public static final int btnSave=0x7f0a00ee;
        public static final int btnSubmit=0x7f0a00ef;
        public static final int btnView=0x7f0a00f0;
        public static final int btn_Accept=0x7f0a00f1;
        public static final int btn_Account=0x7f0a00f2;
        public static final int btn_Decline=0x7f0a00f3;
        public static final int btn_Loan_Housing=0x7f0a00f4;
        public static final int btn_Loan_educational=0x7f0a00f5;
        public static final int btn_Loan_other=0x7f0a00f6;
        public static final int btn_Loan_personal=0x7f0a00f7;
        public static final int btn_Mcancel=0x7f0a00f8;
        public static final int btn_Msubmit=0x7f0a00f9;
        public static final int btn_Rccancel=0x7f0a00fa;
        public static final int btn_Resetmpin=0x7f0a00fb;
        public static final int btn_Submit=0x7f0a00fc;
        public static final int btn_about=0x7f0a00fd;
        public static final int btn_accept=0x7f0a00fe;
        public static final int btn_add_beneficiary=0x7f0a00ff;
        public static final int btn_amtSubmit=0x7f0a0100;
        public static final int btn_cancel=0x7f0a0101;
        public static final int btn_changePin=0x7f0a0103;
        public static final int btn_changePincancel=0x7f0a0104;
        public static final int btn_chequeBook_cancel=0x7f0a0105;
        public static final int btn_chequeBook_submit=0x7f0a0106;
        public static final int btn_close_popup=0x7f0a0107;
        public static final int btn_cncl=0x7f0a0108;
        public static final int btn_contact=0x7f0a0109;
        public static final int btn_deny=0x7f0a010a;
        public static final int btn_done=0x7f0a010b;
        public static final int btn_existingcustomer=0x7f0a010c;
        public static final int btn_exit=0x7f0a010d;
        public static final int btn_forgotMPIN=0x7f0a010e;
        public static final int btn_forward=0x7f0a010f;
        public static final int btn_forward_next=0x7f0a0110;
        public static final int btn_getdetails=0x7f0a0111;
        public static final int btn_go=0x7f0a0112;
        public static final int btn_ifcancel=0x7f0a0113;
        public static final int btn_ifsubmit=0x7f0a0114;
        public static final int btn_imps_uifsc=0x7f0a0115;
        public static final int btn_imps_uquit=0x7f0a0116;
        public static final int btn_itrnsubmit=0x7f0a0118;
        public static final int btn_loan_vehicle=0x7f0a0119;
        public static final int btn_male=0x7f0a011a;
        public static final int btn_male0=0x7f0a011b;
        public static final int btn_midSubmit=0x7f0a011c;
        public static final int btn_newcustomer=0x7f0a011e;
        public static final int btn_news=0x7f0a011f;
        public static final int btn_no=0x7f0a0120;
        public static final int btn_ok=0x7f0a0121;
        public static final int btn_otpSubmit=0x7f0a0122;
        public static final int btn_otprsnd=0x7f0a0123;
        public static final int btn_paybill=0x7f0a0125;
        public static final int btn_paymntotpSubmit=0x7f0a0127;
        public static final int btn_paymntotprsnd=0x7f0a0128;
        public static final int btn_recdelete=0x7f0a0129;
        public static final int btn_recharge=0x7f0a012a;
        public static final int btn_refuse=0x7f0a012b;
        public static final int btn_srcancel=0x7f0a012c;
        public static final int btn_srsubmit=0x7f0a012d;
        public static final int btn_stng=0x7f0a012e;
        public static final int btn_submit=0x7f0a012f;
        public static final int btn_updtSndrID=0x7f0a0130;
        public static final int btn_view=0x7f0a0132;
        public static final int btn_view_statement=0x7f0a0133;
        public static final int btn_yes=0x7f0a0135;
        public static final int btnatmfunctions=0x7f0a0136;
        public static final int btncancel=0x7f0a0137;
        public static final int btnchange=0x7f0a0138;
        public static final int btncheckbill=0x7f0a0139;
        public static final int btnconfirm=0x7f0a013a;
        public static final int btnforward=0x7f0a013b;
        public static final int btnlayout=0x7f0a013c;
        public static final int btnnext=0x7f0a013d;
        public static final int btnnext3=0x7f0a013e;
        public static final int btnnext4=0x7f0a013f;
        public static final int btnnext5=0x7f0a0140;
        public static final int btnok=0x7f0a0141;
        public static final int btnpay=0x7f0a0142;
        public static final int btnprepaid=0x7f0a0143;
        public static final int btnprint=0x7f0a0144;
        public static final int btnremovebenef=0x7f0a0145;
        public static final int button0=0x7f0a0146;
        public static final int button1=0x7f0a0147;
        public static final int button2=0x7f0a0148;
        public static final int button3=0x7f0a0149;
        public static final int button4=0x7f0a014a;
        public static final int button5=0x7f0a014b;
        public static final int button6=0x7f0a014c;
        public static final int button7=0x7f0a014d;
        public static final int button8=0x7f0a014e;
        public static final int button9=0x7f0a014f;
        public static final int buttonCancel=0x7f0a0150;
        public static final int buttonDone=0x7f0a0151;
        public static final int buttonGetSchemes=0x7f0a0152;
        public static final int buttonSubmit=0x7f0a0154;
        public static final int button_Deposit=0x7f0a0155;
        public static final int button_Dnmdprocs=0x7f0a0156;
        public static final int button_NRI=0x7f0a0157;
        public static final int button_PCA_monthly_statement=0x7f0a0158;
        public static final int button_ac_Loan=0x7f0a0159;
        public static final int button_ac_NRI=0x7f0a015a;
        public static final int button_ac_SBCDCC=0x7f0a015b;
        public static final int button_ac_TD=0x7f0a015c;
        public static final int button_cancel=0x7f0a015d;
        public static final int button_cancel_mid=0x7f0a015e;
        public static final int button_ceft=0x7f0a015f;
        public static final int button_close=0x7f0a0160;
        public static final int button_cumulative_deposit=0x7f0a0161;
        public static final int button_eft=0x7f0a0162;
        public static final int button_favourate=0x7f0a0163;
        public static final int button_filter=0x7f0a0164;
        public static final int button_fixed_deposit=0x7f0a0165;
        public static final int button_history=0x7f0a0166;
        public static final int button_imdt=0x7f0a0167;
        public static final int button_loan=0x7f0a0168;
        public static final int button_mini_stmnt=0x7f0a0169;
        public static final int button_my_requests=0x7f0a016a;
        public static final int button_myrequests=0x7f0a016b;
        public static final int button_pay=0x7f0a016c;
        public static final int button_pps=0x7f0a016d;
        public static final int button_psbk=0x7f0a016e;
        public static final int button_recurring_deposit=0x7f0a016f;
        public static final int button_renew=0x7f0a0170;
        public static final int button_requestChequeBook=0x7f0a0171;
        public static final int button_scan_pay=0x7f0a0172;
        public static final int button_show=0x7f0a0173;
        public static final int button_topup=0x7f0a0174;
        public static final int button_upgrade=0x7f0a0175;
        public static final int buttonaccept=0x7f0a0176;
        public static final int buttonaddbiller=0x7f0a0177;
        public static final int buttondatacard=0x7f0a0178;
        public static final int buttondth=0x7f0a0179;
        public static final int buttonelectricity=0x7f0a017a;
        public static final int buttonlandline=0x7f0a017b;
        public static final int buttonpostpaid=0x7f0a017c;
        public static final int buttonprepaid=0x7f0a017d;
        public static final int buttonreject=0x7f0a017e;
        public static final int buttonsubmit=0x7f0a017f;


        public static final int cameraPreview=0x7f0a0182;
        public static final int cancelMMID=0x7f0a0183;
        public static final int cancelMMIDLine=0x7f0a0184;


        public static final int cardView=0x7f0a0187;
        public static final int cardView2=0x7f0a0188;
        public static final int cardView3=0x7f0a0189;
        public static final int cardView4=0x7f0a018a;
        public static final int cardViewTitle=0x7f0a018b;
        public static final int card_complaint=0x7f0a018c;
        public static final int card_number=0x7f0a018d;
        public static final int cardview=0x7f0a018e;
        public static final int cardviewaddbiller=0x7f0a018f;
        public static final int cardviewreceipt=0x7f0a0190;


        public static final int cdLyt=0x7f0a0196;
        public static final int cdText=0x7f0a0197;
        public static final int cdsubmitt=0x7f0a0198;


        public static final int charge=0x7f0a01a7;
        public static final int charges=0x7f0a01a8;
        public static final int checkStatus=0x7f0a01a9;


        public static final int checkbox_demandrecovery=0x7f0a01ab;
        public static final int checkbox_download=0x7f0a01ac;
        public static final int checkbox_minor=0x7f0a01ad;


        public static final int chequeNo=0x7f0a01af;
        public static final int chequeNoLyt=0x7f0a01b0;


        public static final int closeBtn=0x7f0a01be;
        public static final int closeTop=0x7f0a01bf;


        public static final int cmpny=0x7f0a01c1;
        public static final int code=0x7f0a01c2;


        public static final int col=0x7f0a01c3;


        public static final int complaint_recyclerView=0x7f0a01c5;
        public static final int complaintlistrecyclerview=0x7f0a01c6;
        public static final int complaints=0x7f0a01c7;
        public static final int complaintstatus=0x7f0a01c8;


        public static final int confirmAccNo=0x7f0a01ca;


        public static final int constraintLayout=0x7f0a01cd;


        public static final int contact=0x7f0a01ce;


        public static final int contactus_address1=0x7f0a01cf;


        public static final int contactus_address2=0x7f0a01d0;


        public static final int contactus_title=0x7f0a01d1;


        public static final int containt=0x7f0a01d3;


        public static final int content=0x7f0a01d4;


        public static final int contentEditText=0x7f0a01d5;


        public static final int content_textPCA=0x7f0a01d7;


        public static final int content_textview=0x7f0a01d8;


        public static final int contentlayout=0x7f0a01d9;


        public static final int continueButton=0x7f0a01db;


        public static final int count=0x7f0a01df;


        public static final int creditToOther=0x7f0a01e1;


        public static final int crordr=0x7f0a01e2;


        public static final int current_age=0x7f0a01e4;


        public static final int custm_actnBar=0x7f0a01e5;


        public static final int customer_btn_layout=0x7f0a01e8;


        public static final int customer_name=0x7f0a01e9;


        public static final int cvSearchCustomer=0x7f0a01eb;


        public static final int cvTransDetails=0x7f0a01ec;


        public static final int d=0x7f0a01ee;


        public static final int d1=0x7f0a01ef;


        public static final int d11=0x7f0a01f0;


        public static final int d2=0x7f0a01f1;
        public static final int d21=0x7f0a01f2;


        public static final int d3=0x7f0a01f3;


        public static final int d4=0x7f0a01f4;


        public static final int d5=0x7f0a01f5;


        public static final int d6=0x7f0a01f6;


        public static final int d61=0x7f0a01f7;


        public static final int dBtConfirm=0x7f0a01f8;


        public static final int dBtn_no=0x7f0a01f9;


        public static final int dBtn_yes=0x7f0a01fa;


        public static final int dCount=0x7f0a01fb;


        public static final int date=0x7f0a01fd;


        public static final int dateRow=0x7f0a01fe;


        public static final int days=0x7f0a0200;


        public static final int ddDetailsLyt=0x7f0a0201;


        public static final int deactivateBtn=0x7f0a0202;


        public static final int debit_ac_spinner=0x7f0a0203;


        public static final int def_fav_text=0x7f0a0207;


        public static final int demandProcessingLyt=0x7f0a020a;


        public static final int description=0x7f0a020c;


        public static final int details=0x7f0a0212;


        public static final int detailsLyt=0x7f0a0213;


        public static final int detailsRv=0x7f0a0214;


        public static final int detailsTab=0x7f0a0215;


        public static final int detailsTableLayout=0x7f0a0216;


        public static final int dialogImageView=0x7f0a0217;


        public static final int dialogMessage=0x7f0a0218;


        public static final int dialogTitle=0x7f0a0219;


        public static final int diatance=0x7f0a021b;


        public static final int doNotHaveAccTv=0x7f0a0223;


        public static final int dob=0x7f0a0224;


        public static final int dob_date=0x7f0a0225;


        public static final int downloadStatementButton=0x7f0a0226;


        public static final int downloadTermDepositDoc=0x7f0a0227;


        public static final int download_certificate=0x7f0a0228;


        public static final int drawing=0x7f0a0231;


        public static final int due=0x7f0a0235;


        public static final int dueDate=0x7f0a0236;


        public static final int dueDateTv=0x7f0a0237;


        public static final int dueslistrecyclerview=0x7f0a0238;


        public static final int durationTv=0x7f0a0239;


        public static final int e1=0x7f0a023a;


        public static final int e2=0x7f0a023b;


        public static final int e3=0x7f0a023c;


        public static final int e4=0x7f0a023d;


        public static final int e5=0x7f0a023e;


        public static final int e6=0x7f0a023f;


        public static final int editBalance=0x7f0a0244;


        public static final int editFrom=0x7f0a0245;


        public static final int editPayAmount=0x7f0a0246;


        public static final int editTextdes=0x7f0a0247;


        public static final int editTo=0x7f0a0248;


        public static final int edit_accno=0x7f0a0249;


        public static final int edit_bankname=0x7f0a024a;


        public static final int edit_branchname=0x7f0a024b;


        public static final int edit_cnfrmPin=0x7f0a024c;


        public static final int edit_digit2=0x7f0a024d;


        public static final int edit_digit3=0x7f0a024e;


        public static final int edit_digit4=0x7f0a024f;


        public static final int edit_dob=0x7f0a0250;


        public static final int edit_mPinReceivedpin=0x7f0a0251;


        public static final int edit_mobileNo=0x7f0a0252;


        public static final int edit_newPin=0x7f0a0253;


        public static final int edit_oldPin=0x7f0a0254;


        public static final int edit_payable_installment=0x7f0a0255;


        public static final int edittextdes=0x7f0a0259;


        public static final int edittextfielddata=0x7f0a025a;


        public static final int edt_amount=0x7f0a025b;


        public static final int edt_days=0x7f0a025c;


        public static final int edt_maturity_amount=0x7f0a025d;


        public static final int edt_maturity_date=0x7f0a025e;


        public static final int edt_months=0x7f0a025f;


        public static final int edt_years=0x7f0a0260;


        public static final int eligibleAmount=0x7f0a0262;


        public static final int eligibleAmountTv=0x7f0a0263;


        public static final int englishradioButton=0x7f0a026f;


        public static final int etAmount=0x7f0a0272;


        public static final int etBlockRemarks=0x7f0a0273;


        public static final int etCustomAmount=0x7f0a0274;


        public static final int etDOB=0x7f0a0275;


        public static final int etDescription=0x7f0a0276;


        public static final int etInstlmtCunt=0x7f0a0277;


        public static final int etIssueDate=0x7f0a0278;


        public static final int etIssuedInFavour=0x7f0a0279;


        public static final int etOTP1=0x7f0a027a;


        public static final int etOTP2=0x7f0a027b;


        public static final int etOTP3=0x7f0a027c;


        public static final int etOTP4=0x7f0a027d;


        public static final int et_Residence=0x7f0a027e;


        public static final int et_frequency=0x7f0a027f;


        public static final int et_guardianname=0x7f0a0280;


        public static final int et_housename=0x7f0a0281;




        public static final int eula_content=0x7f0a0282;




        public static final int fabSubmit=0x7f0a0286;


        public static final int fab_add_complaint=0x7f0a0287;


        public static final int fab_setting=0x7f0a0288;




        public static final int fav=0x7f0a028a;


        public static final int fdLyt=0x7f0a028b;


        public static final int fdText=0x7f0a028c;


        public static final int fileName=0x7f0a028d;


        public static final int filedDate=0x7f0a028e;




        public static final int fingerauth_dialog_icon=0x7f0a0293;


        public static final int fingerauth_dialog_status=0x7f0a0294;


        public static final int fingerprintImage=0x7f0a0295;


        public static final int fingerprint_container=0x7f0a0296;




        public static final int floatingActionButton=0x7f0a02a1;




        public static final int footer=0x7f0a02a2;




        public static final int forgot_cancel=0x7f0a02a4;


        public static final int forgot_pin=0x7f0a02a5;


        public static final int forgot_pin_acno=0x7f0a02a6;


        public static final int forgot_pin_dob=0x7f0a02a7;


        public static final int forgot_pin_mobile=0x7f0a02a8;


        public static final int forgot_submit=0x7f0a02a9;




        public static final int fragment_container=0x7f0a02aa;




        public static final int fragment_content=0x7f0a02ac;


        public static final int frmdesgntv=0x7f0a02ad;


        public static final int getValues=0x7f0a02b0;


        public static final int goButton=0x7f0a02b8;


        public static final int goldDetailsLyt=0x7f0a02b9;




        public static final int green_tab=0x7f0a02bd;




        public static final int grid=0x7f0a02be;




        public static final int grid_image=0x7f0a02bf;




        public static final int grid_text=0x7f0a02c0;




        public static final int grossW=0x7f0a02c1;




        public static final int grossWeight=0x7f0a02c2;




        public static final int grossWeightTv=0x7f0a02c3;

        public static final int guideline=0x7f0a02c7;


        public static final int guideline10=0x7f0a02c8;
        public static final int guideline11=0x7f0a02c9;
        public static final int guideline12=0x7f0a02ca;
        public static final int guideline13=0x7f0a02cb;
        public static final int guideline14=0x7f0a02cc;
        public static final int guideline15=0x7f0a02cd;
        public static final int guideline16=0x7f0a02ce;
        public static final int guideline17=0x7f0a02cf;
        public static final int guideline18=0x7f0a02d0;
        public static final int guideline19=0x7f0a02d1;
        public static final int guideline2=0x7f0a02d2;
        public static final int guideline20=0x7f0a02d3;
        public static final int guideline21=0x7f0a02d4;
        public static final int guideline22=0x7f0a02d5;
        public static final int guideline23=0x7f0a02d6;
        public static final int guideline24=0x7f0a02d7;
        public static final int guideline25=0x7f0a02d8;
        public static final int guideline26=0x7f0a02d9;
        public static final int guideline27=0x7f0a02da;
        public static final int guideline28=0x7f0a02db;
        public static final int guideline29=0x7f0a02dc;
        public static final int guideline3=0x7f0a02dd;
        public static final int guideline30=0x7f0a02de;
        public static final int guideline31=0x7f0a02df;
        public static final int guideline32=0x7f0a02e0;
        public static final int guideline33=0x7f0a02e1;
        public static final int guideline34=0x7f0a02e2;
        public static final int guideline35=0x7f0a02e3;
        public static final int guideline4=0x7f0a02e4;
        public static final int guideline5=0x7f0a02e5;
        public static final int guideline6=0x7f0a02e6;
        public static final int guideline7=0x7f0a02e7;
        public static final int guideline8=0x7f0a02e8;
        public static final int guideline9=0x7f0a02e9;
        public static final int guideline_above=0x7f0a02ea;
        public static final int guideline_below=0x7f0a02eb;
        public static final int guideline_below_inner=0x7f0a02ec;
        public static final int half_overlay=0x7f0a02ed;
        public static final int head=0x7f0a02ee;
        public static final int header=0x7f0a02ef;
        public static final int heading=0x7f0a02f1;
        public static final int headingLabel=0x7f0a02f2;
        public static final int headlayout=0x7f0a02f3;
        public static final int helper_common_menu=0x7f0a02f4;
        public static final int helper_common_menu2=0x7f0a02f5;
        public static final int helper_common_menu3=0x7f0a02f6;
        public static final int helper_common_menu4=0x7f0a02f7;
        public static final int helper_common_menu5=0x7f0a02f8;
        public static final int hindiradioButton=0x7f0a02fa;
        public static final int hint1=0x7f0a02fb;
        public static final int hint2=0x7f0a02fc;
        public static final int hint3=0x7f0a02fd;
        public static final int historyLabelNew=0x7f0a02fe;
        public static final int home=0x7f0a02ff;
        public static final int home_top_icons=0x7f0a0301;
        public static final int homelogo=0x7f0a0302;


        public static final int icon1=0x7f0a0308;


        public static final int idRow=0x7f0a030b;
        public static final int ifsc=0x7f0a030d;


        public static final int ifscLyt=0x7f0a030e;


        public static final int ifscTv=0x7f0a030f;


        public static final int ifsc_layout=0x7f0a0310;


        public static final int image=0x7f0a0313;


        public static final int imageView=0x7f0a0314;


        public static final int imageView1=0x7f0a0315;


        public static final int imageView2=0x7f0a0316;


        public static final int imageView3=0x7f0a0317;


        public static final int imageView4=0x7f0a0318;


        public static final int imageView5=0x7f0a0319;


        public static final int imageView6=0x7f0a031a;


        public static final int image_member=0x7f0a031b;


        public static final int images=0x7f0a031c;

    }
}
