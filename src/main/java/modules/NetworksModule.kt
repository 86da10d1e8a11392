package modules

/**
 * Module whose provider builds the network cache from the guide API (see MultiTaskAdapter mode 8
 * and up). The provider only checks the module instance is there, so it has no members.
 */
class NetworksModule
