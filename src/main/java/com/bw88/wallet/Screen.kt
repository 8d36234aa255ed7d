package com.bw88.wallet

enum class Screen(val route: String) {
    First("first"),
    SignIn("signIn"),
    Register("register"),
    Contact("contact"),
    Home("home"),
    DownloadUpdate("downloadUpdate"),
    SetPasscode("setPasscode"),
    SwitchAccount("switchAccount"),
    Profile("profile"),
    AppPin("appPin"),
    DepositBank("depositBank"),
    DepositMaybankChina("depositMaybankChina"),
    Withdraw("withdraw"),
    Transfer("transfer"),
    Referral("referral"),
    Rebates("rebates"),
    PlayGames("playGames"),
    Promotion("promotion"),
    Help("help"),
    Transactions("transactions"),
}
