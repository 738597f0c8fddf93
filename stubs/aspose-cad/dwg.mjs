// Stand-in for Aspose.CAD for Java: its Node.js side, run by CadImage.
// Reads a DWG drawing from standard input and hands it to @mlightcad/libredwg-web.
//   node dwg.mjs json  prints the model-space entities, layer names and block record names as JSON
//   node dwg.mjs dxf   prints the drawing as DXF
import { readFileSync } from 'fs';
import { Dwg_File_Type, LibreDwg } from '@mlightcad/libredwg-web';

// The library reports on the console: keep standard output for the answer, and note its error code.
let errorCode = 0;
console.log = console.error;
console.warn = (message, code) => {
    console.error(message, code);
    errorCode = Number(code) || 0;
};

function fail(message) {
    console.error(message);
    process.exit(1);
}

const libredwg = await LibreDwg.create();
const dwg = readFileSync(0);
if (process.argv[2] === 'dxf') {
    const dxf = libredwg.dwg_write_dxf(dwg);
    if (!dxf) fail('cannot write the drawing as DXF');
    process.stdout.write(dxf);
} else {
    const data = libredwg.dwg_read_data(dwg, Dwg_File_Type.DWG);
    // libredwg counts codes from 128 up as critical: the drawing could not be read
    if (errorCode >= 128) fail(`not a readable DWG drawing (libredwg error code ${errorCode})`);
    const db = libredwg.convert(data);
    process.stdout.write(JSON.stringify({
        entities: db.entities,
        layers: db.tables.LAYER.entries.map(layer => layer.name),
        blocks: db.tables.BLOCK_RECORD.entries.map(block => block.name)
    }));
}
