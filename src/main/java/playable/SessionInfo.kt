package playable

/**
 * The user, device and app facts the media URL templates are filled with.
 */
class SessionInfo {
    var operator: String = ""
    var appVersion: String = ""
    var userId: String = ""
    var sessionId: String = ""
    var inHome: String = ""
    var antId: String = ""
    var usid: String = ""
    var deviceMake: String = ""
    var deviceModel: String = ""
    var deviceBrand: String = ""
    var deviceType: String = ""
    var adDeviceType: String = ""
    var screenSize: String = ""
}
