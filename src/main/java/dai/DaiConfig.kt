package dai

/**
 * Where the media URL resolver gets the configuration of dynamic ad insertion from.
 */
interface DaiConfig
