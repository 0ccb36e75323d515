package com.garradex.app

/** Pantallas que pueden volver a cargar sus datos. */
interface Refrescable { fun refrescar() }
