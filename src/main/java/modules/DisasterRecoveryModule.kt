package modules

/**
 * Module whose provider builds the DisasterRecoveryManager from the profile manager (see
 * MultiTaskAdapter mode 7). The provider only checks the module instance is there, so it has no
 * members.
 */
class DisasterRecoveryModule
