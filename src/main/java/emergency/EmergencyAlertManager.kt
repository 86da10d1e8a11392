package emergency

/**
 * The manager of the emergency alert screens, as the alert callbacks name it: the TV's EAS alert
 * listener, which polls the alerts and shows them.
 */
typealias EmergencyAlertManager = eas.EasAlertListener
