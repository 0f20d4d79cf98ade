// The js sdk module of the bundle stand-in: the service layer the pages run on.
var dimina = { version: "1.0.0" };
